package cache;

/** Stand-in for the third-party SDK's value source in its device-information cache: computes one value. */
public interface CacheValue {
   Object compute();
}
