package model;

import com.bumptech.glide.util.LruCache;

/** Stand-in for Glide's ModelCache store: an LRU cache of models keyed by ModelKey, holding up to size entries. */
public class LruModelCache extends LruCache<Object, Object> {
   public LruModelCache(long size) {
      super(size);
   }
}
