package cache;

import java.security.MessageDigest;

/** Stand-in for Glide's Option.CacheKeyUpdater with a nullable value: adds an option value to a cache key digest. */
public interface KeyUpdater {
   void update(byte[] keyBytes, Object value, MessageDigest messageDigest);
}
