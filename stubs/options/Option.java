package options;

/** Stand-in for Glide's Option under the name these files use: a named setting with the value used when none is set (the name is not kept). */
public final class Option {
   public final Object defaultValue;

   private Option(Object defaultValue) {
      this.defaultValue = defaultValue;
   }

   public static Option create(Object defaultValue, String key) {
      return new Option(defaultValue);
   }
}
