package cache;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/** Stand-in for the third-party SDK's device-information sources: kind 0 = the current Wi-Fi connection info, kind 1 = the device's ANDROID_ID. */
public final class CacheValueImp implements CacheValue {
   private final Context context;
   private final int kind;

   public CacheValueImp(Context context, int kind) {
      this.context = context;
      this.kind = kind;
   }

   @Override
   public Object compute() {
      if (context == null) {
         return null;
      }
      if (kind == 0) {
         WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
         return wifi == null ? null : wifi.getConnectionInfo();
      }
      return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
   }
}
