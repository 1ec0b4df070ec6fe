package model;

import java.util.ArrayDeque;

/** Stand-in for Glide's ModelCache.ModelKey: the key a model is cached under; keys are pooled (pool) and reused by of(). */
public final class ModelKey {
   public static final ArrayDeque<ModelKey> pool = new ArrayDeque<>();
   private Object model;

   private ModelKey() {
   }

   /**
    * Matches on the model only; Glide's ModelKey also compares width and height.
    */
   public static ModelKey of(Object model) {
      ModelKey key;
      synchronized (pool) {
         key = pool.poll();
      }
      if (key == null) {
         key = new ModelKey();
      }
      key.model = model;
      return key;
   }

   @Override
   public boolean equals(Object o) {
      return o instanceof ModelKey && model.equals(((ModelKey) o).model);
   }

   @Override
   public int hashCode() {
      return model.hashCode();
   }
}
