package paycontext;

import android.content.Context;

/** Stand-in for the Alipay SDK's call context: made with the caller's context, the url paid for and the name of the API called (nothing here reads them). */
public final class CacheParams {
   public CacheParams(Context context, String url, String apiName) {
   }
}
