package com.alipay.sdk.app;

import android.app.Activity;

import paycontext.CacheParams;
import payresult.H5PayResult;

/**
 * Stand-in for the Alipay SDK's PayTask (billing). There is no Alipay app or server here: every
 * payment answers as one the user cancelled (result code 6001).
 */
public final class PayTask {
   private static final String CANCELLED = "6001";
   private final Activity activity;

   public PayTask(Activity activity) {
      this.activity = activity;
   }

   /** The activity a PayTask was made for (the SDK's accessor under its short name). */
   public static Activity a(PayTask task) {
      return task.activity;
   }

   /**
    * params and needsInterceptor are ignored; the given URL comes back unchanged as returnUrl.
    */
   public H5PayResult h5Pay(CacheParams params, String url, boolean needsInterceptor) {
      H5PayResult cancelled = new H5PayResult();
      cancelled.resultCode = CANCELLED;
      cancelled.returnUrl = url;
      return cancelled;
   }
}
