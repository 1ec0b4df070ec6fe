package app.compat2;

import android.util.Log;

/** Stand-in for the third-party SDK's log helper (merged under this name): writes a throwable's stack trace to the log. */
public final class PlayerUtils {
   private PlayerUtils() {
   }

   public static void logStackTrace(Throwable throwable) {
      if (throwable != null) {
         Log.w("PlayerUtils", Log.getStackTraceString(throwable));
      }
   }
}
