package tasks;

/** Stand-in for the configuration a Glide engine loader is built from (SeekBarHolder.createLoader): its cache store and preferences. */
public final class LoaderConfig {
   public final Object cacheStore;
   public final Object preferences;

   public LoaderConfig(Object cacheStore, Object preferences) {
      this.cacheStore = cacheStore;
      this.preferences = preferences;
   }
}
