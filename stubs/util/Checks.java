package util;

/** Stand-in for Glide's Preconditions under the name these files use: checkNotNull throws with the message when the value is null. */
public final class Checks {
   private Checks() {
   }

   public static <T> T checkNotNull(T value, String message) {
      if (value == null) {
         throw new NullPointerException(message);
      }
      return value;
   }
}
