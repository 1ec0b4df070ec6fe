package model;

/** Stand-in for Glide's ModelLoaderFactory under the name these files use: builds a loader, asking the multi-factory for the loaders it wraps. */
public interface ModelLoaderFactory {
   ModelLoader build(MultiModelFactory multiFactory);
}
