package options;

/** Stand-in for Glide's Options under the name these files use: option values of one request; nothing sets one here, so get gives the option's default. */
public final class Options {
   public Object get(Option option) {
      return option.defaultValue;
   }
}
