package model;

import com.bumptech.glide.load.data.DataFetcher;

/** Stand-in for Glide's ModelLoader.LoadData under the name these files use: the fetcher that loads a model's data (its cache key is not kept). */
public final class LoadResult {
   public final DataFetcher<?> fetcher;

   public LoadResult(Object sourceKey, DataFetcher<?> fetcher) {
      this.fetcher = fetcher;
   }
}
