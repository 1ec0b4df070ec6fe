package model;

import options.Options;

/** Stand-in for Glide's ModelLoader under the name these files use: whether a model is handled, and the load data (key + fetcher) for it. */
public interface ModelLoader {
   boolean handles(Object model);

   LoadResult buildLoadData(Object model, int width, int height, Options options);
}
