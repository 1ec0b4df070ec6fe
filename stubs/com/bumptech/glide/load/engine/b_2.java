package com.bumptech.glide.load.engine;

/** Stand-in for a Glide engine loader under its short name (the exact Glide class is not known): built from a cache store and preferences, which nothing here reads. */
public final class b_2 {
   public b_2(Object cacheStore, Object preferences) {
   }
}
