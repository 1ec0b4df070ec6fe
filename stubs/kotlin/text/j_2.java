package kotlin.text;

import java.util.List;

/**
 * Stand-in for the R8 holder that merged kotlin-stdlib's StringsKt functions under this name:
 * B = isBlank, D = lines, x = indexOf(string, startIndex, ignoreCase). Each calls the stdlib one.
 */
public final class j_2 {
   private j_2() {
   }

   public static boolean B(CharSequence text) {
      return StringsKt.isBlank(text);
   }

   public static List<String> D(CharSequence text) {
      return StringsKt.lines(text);
   }

   public static int x(CharSequence text, String other, int startIndex, boolean ignoreCase) {
      return StringsKt.indexOf(text, other, startIndex, ignoreCase);
   }
}
