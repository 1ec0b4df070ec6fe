package chars;

/** Stand-in for kotlin-stdlib's CharsKt helpers (isWhitespace, checkRadix). */
public final class CharUtils {
   private CharUtils() {
   }

   public static boolean isWhitespace(char ch) {
      return Character.isWhitespace(ch) || Character.isSpaceChar(ch);
   }

   /** Throws when the radix is outside Character.MIN_RADIX..Character.MAX_RADIX, and returns it otherwise. */
   public static int checkRadix(int radix) {
      if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
         throw new IllegalArgumentException("radix " + radix + " was not in valid range " + Character.MIN_RADIX + ".." + Character.MAX_RADIX);
      }
      return radix;
   }
}
