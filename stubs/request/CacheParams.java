package request;

import android.content.Context;

/** Stand-in for the third-party SDK's request context (likely Alipay's): the caller's context and the name of the API asking. */
public final class CacheParams {
   public final Context context;
   public final String apiName;

   public CacheParams(Context context, String apiName) {
      this.context = context;
      this.apiName = apiName;
   }
}
