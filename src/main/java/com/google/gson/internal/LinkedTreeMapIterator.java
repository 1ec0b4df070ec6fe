/*
 * Walks a LinkedTreeMap's nodes along their linked list, from the header's successor back round to
 * the header. It fails fast when the map's modCount changes behind its back.
 */
package com.google.gson.internal;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LinkedTreeMapIterator implements Iterator {
   // 1 iterates keys, anything else iterates entries
   public final int type;
   public final LinkedTreeMap map;
   public LinkedTreeMap.Node next;
   public LinkedTreeMap.Node lastReturned;
   public int expectedModCount;

   public LinkedTreeMapIterator(LinkedTreeMap map, int type) {
      this.type = type;
      this.map = map;
      // The list is circular through the header, so for an empty map next equals header and
      // hasNext is false at once.
      this.next = map.header.next;
      this.lastReturned = null;
      this.expectedModCount = map.modCount;
   }

   @Override
   public final boolean hasNext() {
      return this.next != this.map.header;
   }

   public final Object nextElement() {
      return this.nextNode();
   }

   public final LinkedTreeMap.Node nextNode() {
      LinkedTreeMap treeMap = this.map;
      LinkedTreeMap.Node node = this.next;
      if (node != treeMap.header) {
         // Any change to the map since construction, or since this iterator's last remove, aborts
         // iteration.
         if (treeMap.modCount == this.expectedModCount) {
            // next moves on before the node is returned, so a later remove of lastReturned leaves
            // the walk position intact.
            this.next = node.next;
            this.lastReturned = node;
            return node;
         } else {
            throw new ConcurrentModificationException();
         }
      } else {
         throw new NoSuchElementException();
      }
   }

   @Override
   public Object next() {
      switch (this.type) {
      case 1:
         return this.nextNode().key;
      default:
         return this.nextElement();
      }
   }

   @Override
   public final void remove() {
      if (this.lastReturned != null) {
         LinkedTreeMap treeMap = this.map;
         treeMap.removeInternal(this.lastReturned, true);
         // Clearing lastReturned makes a second remove without a next throw IllegalStateException.
         // Resyncing expectedModCount lets iteration continue after this iterator's own change.
         this.lastReturned = null;
         this.expectedModCount = treeMap.modCount;
      } else {
         throw new IllegalStateException();
      }
   }
}
