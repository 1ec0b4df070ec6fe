package cache;

import android.content.Context;
import android.telephony.TelephonyManager;

import paycontext.CacheParams;

/** Stand-in for the third-party SDK's slower device-information source (read off the caller's thread): the network operator's name. */
public final class CacheDelayedValueImp implements CacheValue {
   private final Context context;

   public CacheDelayedValueImp(Context context, CacheParams params) {
      this.context = context;
   }

   @Override
   public Object compute() {
      if (context == null) {
         return null;
      }
      TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      return telephony == null ? null : telephony.getNetworkOperatorName();
   }
}
