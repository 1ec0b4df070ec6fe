package kotlin.collections;

/** Stand-in for the R8 outline of kotlin-stdlib's Iterable.joinTo(buffer, separator = "\n"): appends the elements one per line. */
public final class h_2 {
   private h_2() {
   }

   public static StringBuilder v(Iterable<?> items, StringBuilder buffer) {
      boolean first = true;
      for (Object item : items) {
         if (!first) {
            buffer.append('\n');
         }
         first = false;
         buffer.append(item);
      }
      return buffer;
   }
}
