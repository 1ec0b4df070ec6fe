package model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Glide's MultiModelLoaderFactory under the name these files use: the registered
 * (model class, data class, factory) entries; getModelLoader builds the loader of the first entry
 * whose classes fit, and throws when none does.
 */
public class MultiModelFactory {
   private static final class Entry {
      final Class<?> modelClass;
      final Class<?> dataClass;
      final ModelLoaderFactory factory;

      Entry(Class<?> modelClass, Class<?> dataClass, ModelLoaderFactory factory) {
         this.modelClass = modelClass;
         this.dataClass = dataClass;
         this.factory = factory;
      }
   }

   private final List<Entry> entries = new ArrayList<>();

   public synchronized void append(Class<?> modelClass, Class<?> dataClass, ModelLoaderFactory factory) {
      entries.add(new Entry(modelClass, dataClass, factory));
   }

   public synchronized ModelLoader getModelLoader(Class<?> modelClass, Class<?> dataClass) {
      for (Entry entry : entries) {
         if (entry.modelClass.isAssignableFrom(modelClass) && dataClass.isAssignableFrom(entry.dataClass)) {
            return entry.factory.build(this);
         }
      }
      throw new IllegalStateException("No model loader for " + modelClass + " and " + dataClass);
   }
}
