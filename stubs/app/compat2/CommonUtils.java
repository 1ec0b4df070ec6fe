package app.compat2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Stand-in for the helpers merged under this name: the Alipay SDK's counter and blank-string
 * checks (incrementCounter, isBlank) and androidx.core's DrawableCompat.wrap (wrapForLegacyTint).
 */
public final class CommonUtils {
   private CommonUtils() {
   }

   /** Adds one to the counter stored under key and returns the new value (the first call gives 1). */
   public static synchronized long incrementCounter(Context context, String key) {
      SharedPreferences prefs = context.getSharedPreferences("sdk_counters", Context.MODE_PRIVATE);
      long next = prefs.getLong(key, 0L) + 1;
      prefs.edit().putLong(key, next).apply();
      return next;
   }

   public static boolean isBlank(String text) {
      return text == null || text.trim().isEmpty();
   }

   public static Drawable wrapForLegacyTint(Drawable drawable) {
      return DrawableCompat.wrap(drawable);
   }
}
