/*
 * Presents a LinkedTreeMap's keys as a live Set, so clear, remove and size act on the backing map
 * itself.
 */
package com.google.gson.internal;

import java.util.AbstractSet;
import java.util.Iterator;

public final class KeySet extends AbstractSet {
	public final LinkedTreeMap map;	
	
   public KeySet(LinkedTreeMap map) {
	   this.map = map;
      
   }

   @Override
   public final void clear() {
      this.map.clear();
   }

   @Override
   public final boolean contains(Object o) {
      return this.map.containsKey(o);
   }

   @Override
   public final Iterator iterator() {
      // Type 1 makes the iterator return each node's key.
      return new LinkedTreeMapIterator(this.map, 1);
   }

   @Override
   public final boolean remove(Object o) {
      // True only when a node for the key was found and removed.
      return this.map.removeInternalByKey(o) != null;
   }

   @Override
   public final int size() {
      return this.map.size;
   }
}
