package app.multi;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/** Stand-in for Glide's DiskCacheWriteLocker.WriteLock, the pooled object TaggedHolder's pool hands out: a lock and how many threads want it. */
public final class PooledBuffer {
   public final Lock lock = new ReentrantLock();
   public int interestedThreads;
}
