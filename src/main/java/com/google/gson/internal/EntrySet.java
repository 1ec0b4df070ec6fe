/*
 * Presents a LinkedTreeMap's entries as a live Set. Every call reads or changes the backing map,
 * so clearing or removing here removes from the map too, and size reads the map's counter
 * directly.
 */
package com.google.gson.internal;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

public final class EntrySet extends AbstractSet {
	public final LinkedTreeMap map;	
	
   public EntrySet(LinkedTreeMap map) {
	   this.map = map;
      
   }

   @Override
   public final void clear() {
      this.map.clear();
   }

   @Override
   public final boolean contains(Object o) {
      // Objects that are not entries are rejected before the lookup. An entry matches only when
      // findByEntry finds a node for it.
      return o instanceof Map.Entry && this.map.findByEntry((Map.Entry)o) != null;
   }

   @Override
   public final Iterator iterator() {
      // Type 0 makes the iterator return the nodes themselves rather than keys.
      return new LinkedTreeMapIterator(map, 0);
   }

   @Override
   public final boolean remove(Object o) {
      if (!(o instanceof Map.Entry)) {
         return false;
      } else {
         Map.Entry entry = (Map.Entry)o;
         LinkedTreeMap treeMap = this.map;
         LinkedTreeMap.Node node;
         // A missing entry leaves the map unchanged and reports false.
         if ((node = treeMap.findByEntry(entry)) == null) {
            return false;
         } else {
            treeMap.removeInternal(node, true);
            return true;
         }
      }
   }

   @Override
   public final int size() {
      return this.map.size;
   }
}
