package paycontext;

import android.content.Context;

/** Stand-in for the Alipay SDK's call context: the caller's context, the url paid for and the name of the API called. */
public final class CacheParams {
   public final Context context;
   public final String url;
   public final String apiName;

   public CacheParams(Context context, String url, String apiName) {
      this.context = context;
      this.url = url;
      this.apiName = apiName;
   }
}
