package options;

/** Stand-in for Glide's Option under the name these files use: a named setting with the value used when none is set. */
public final class Option {
   public final String key;
   public final Object defaultValue;

   private Option(String key, Object defaultValue) {
      this.key = key;
      this.defaultValue = defaultValue;
   }

   public static Option create(Object defaultValue, String key) {
      return new Option(key, defaultValue);
   }
}
