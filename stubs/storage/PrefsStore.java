package storage;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the Alipay SDK's preference store: strings kept in a named SharedPreferences file ("alipay_prefs" when no name is given). */
public final class PrefsStore {
   private PrefsStore() {
   }

   private static SharedPreferences prefs(Context context, String fileName) {
      return context.getSharedPreferences(fileName == null ? "alipay_prefs" : fileName, Context.MODE_PRIVATE);
   }

   public static String read(Context context, String key, String defaultValue, String fileName) {
      return prefs(context, fileName).getString(key, defaultValue);
   }

   public static void write(Context context, String key, String value, String fileName) {
      prefs(context, fileName).edit().putString(key, value).apply();
   }
}
