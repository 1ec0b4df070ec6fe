package app.multi;

/** Stand-in for Glide's DiskCacheWriteLocker.WriteLock, the pooled object TaggedHolder's pool hands out (nothing here takes its lock). */
public final class PooledBuffer {
}
