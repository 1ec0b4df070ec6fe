package com.bumptech.glide.load.engine;

/** Stand-in for a Glide engine loader under its shortened name (the exact Glide class is not known): built from a cache store and preferences. */
public final class b_2 {
   public final Object cacheStore;
   public final Object preferences;

   public b_2(Object cacheStore, Object preferences) {
      this.cacheStore = cacheStore;
      this.preferences = preferences;
   }
}
