/*
 * A map entry that is also a tree node, with parent, children and height, and a member of a doubly
 * linked list through next and prev.
 */
package com.google.gson.internal;

import java.util.Map;

public final class Node implements Map.Entry {
   public Node parent;
   public Node left;
   public Node right;
   public Node next;
   public Node prev;
   public final Object key;
   public Object value;
   public int height;

   /**
    * With no key and both links pointing to itself, this node forms a one-element circular list,
    * usable as an empty list's header.
    */
   public Node() {
      this.key = null;
      this.prev = this.next = this;
   }

   public Node(Node parent, Object key, Node next, Node prev) {
      this.parent = parent;
      this.key = key;
      // A new node starts as a leaf, with height 1.
      this.height = 1;
      this.next = next;
      this.prev = prev;
      // Splices this node in between prev and next, so the caller must pass adjacent nodes.
      prev.next = this;
      next.prev = this;
   }

   @Override
   public final boolean equals(Object o) {
      if (o instanceof Map.Entry) {
         Map.Entry other = (Map.Entry)o;
         // Equal to any Map.Entry with an equal key and an equal value, where null matches only
         // null.
         if ((this.key == null ? other.getKey() == null : this.key.equals(other.getKey())) && (this.value == null ? other.getValue() == null : this.value.equals(other.getValue()))) {
            return true;
         }
      }

      return false;
   }

   @Override
   public final Object getKey() {
      return this.key;
   }

   @Override
   public final Object getValue() {
      return this.value;
   }

   @Override
   public final int hashCode() {
      int keyHash;
      if (this.key == null) {
         keyHash = 0;
      } else {
         keyHash = this.key.hashCode();
      }

      // Returns the key hash XOR the value hash, with null counting as 0, as Map.Entry requires.
      // For example, equal key and value hashes give 0.
      return keyHash ^ (this.value == null ? 0 : this.value.hashCode());
   }

   @Override
   public final Object setValue(Object value) {
      Object oldValue = this.value;
      this.value = value;
      return oldValue;
   }

   @Override
   public final String toString() {
      return this.key + "=" + this.value;
   }
}
