package C1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Glide's LazyHeaders.Builder under its short name: a = header name to its value factories. */
public final class x_2 {
   public final Map<String, List<Object>> a = new HashMap<>();
}
