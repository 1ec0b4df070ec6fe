package pool;

/** Stand-in for a small SDK object pool (short name): made with the number of objects it may keep; nothing takes from it or gives back here. */
public final class ObjectPool {
   public ObjectPool(int capacity) {
   }
}
