package model;

/**
 * Stand-in for Glide's MultiModelLoaderFactory under the name these files use: nothing registers a
 * loader with it here, so getModelLoader finds none and throws.
 */
public class MultiModelFactory {
   public ModelLoader getModelLoader(Class<?> modelClass, Class<?> dataClass) {
      throw new IllegalStateException("No model loader for " + modelClass + " and " + dataClass);
   }
}
