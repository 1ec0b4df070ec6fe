package options;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Glide's Options under the name these files use: option values of one request; get gives the option's default when unset. */
public final class Options {
   private final Map<String, Object> values = new HashMap<>();

   public Options set(Option option, Object value) {
      values.put(option.key, value);
      return this;
   }

   public Object get(Option option) {
      return values.containsKey(option.key) ? values.get(option.key) : option.defaultValue;
   }
}
