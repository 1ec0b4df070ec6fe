package chars;

/** Stand-in for kotlin-stdlib's CharsKt helper checkRadix. */
public final class CharUtils {
   private CharUtils() {
   }

   /** Throws when the radix is outside Character.MIN_RADIX..Character.MAX_RADIX, and returns it otherwise. */
   public static int checkRadix(int radix) {
      if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
         throw new IllegalArgumentException("radix " + radix + " was not in valid range " + Character.MIN_RADIX + ".." + Character.MAX_RADIX);
      }
      return radix;
   }
}
