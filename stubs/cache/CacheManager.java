package cache;

import com.google.gson.internal.c_2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import paycontext.CacheParams;

/**
 * Stand-in for the third-party SDK's device-information cache. Each slot keeps one value with the
 * key it was computed for. fetch returns the kept value while it is younger than maxAge and the key
 * is the same; otherwise it computes a new one on a worker thread, waiting at most timeout. A value
 * is kept when store is set. When the computation fails or times out, the old value is returned if
 * useStale is set, otherwise null.
 */
public final class CacheManager {
   private static final class Slot {
      final String key;
      final Object value;
      final long time;

      Slot(String key, Object value, long time) {
         this.key = key;
         this.value = value;
         this.time = time;
      }
   }

   private static final Map<Integer, Slot> SLOTS = new HashMap<>();
   private static final ExecutorService WORKER = Executors.newCachedThreadPool();

   private CacheManager() {
   }

   public static Object fetch(int slot, long maxAge, TimeUnit maxAgeUnit, c_2 keyOf, final CacheValue source, boolean store,
         long timeout, TimeUnit timeoutUnit, CacheParams params, boolean useStale) {
      String key = keyOf.key(params);
      long now = System.currentTimeMillis();
      Slot kept;
      synchronized (SLOTS) {
         kept = SLOTS.get(slot);
      }
      if (kept != null && kept.key.equals(key) && now - kept.time < maxAgeUnit.toMillis(maxAge)) {
         return kept.value;
      }
      Future<Object> future = WORKER.submit(source::compute);
      try {
         Object value = future.get(timeout, timeoutUnit);
         if (store) {
            synchronized (SLOTS) {
               SLOTS.put(slot, new Slot(key, value, now));
            }
         }
         return value;
      } catch (InterruptedException | ExecutionException | TimeoutException e) {
         future.cancel(true);
         return useStale && kept != null ? kept.value : null;
      }
   }
}
