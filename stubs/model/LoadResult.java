package model;

import com.bumptech.glide.load.data.DataFetcher;

/** Stand-in for Glide's ModelLoader.LoadData under the name these files use: the cache key of a model and the fetcher that loads its data. */
public final class LoadResult {
   public final Object sourceKey;
   public final DataFetcher<?> fetcher;

   public LoadResult(Object sourceKey, DataFetcher<?> fetcher) {
      this.sourceKey = sourceKey;
      this.fetcher = fetcher;
   }
}
