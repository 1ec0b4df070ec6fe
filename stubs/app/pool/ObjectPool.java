package app.pool;

import java.util.ArrayDeque;

/** Stand-in for a small SDK object pool (R8 name): keeps up to capacity released objects for reuse. */
public final class ObjectPool {
   public final int capacity;
   private final ArrayDeque<Object> free = new ArrayDeque<>();

   public ObjectPool(int capacity) {
      this.capacity = capacity;
   }

   public synchronized Object acquire() {
      return free.poll();
   }

   public synchronized void release(Object item) {
      if (free.size() < capacity) {
         free.offer(item);
      }
   }
}
