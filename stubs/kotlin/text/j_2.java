package kotlin.text;

/**
 * Stand-in for the holder that merges kotlin-stdlib's StringsKt functions under this name:
 * x = indexOf(string, startIndex, ignoreCase). It calls the stdlib one.
 */
public final class j_2 {
   private j_2() {
   }

   public static int x(CharSequence text, String other, int startIndex, boolean ignoreCase) {
      return StringsKt.indexOf(text, other, startIndex, ignoreCase);
   }
}
