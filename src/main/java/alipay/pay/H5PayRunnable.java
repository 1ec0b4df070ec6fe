/*
 * Runs an H5 payment as a Runnable. run() passes the stored PayTask, URL and interceptor flag to
 * h5Pay, then hands the resulting H5PayResult to the stored callback on the same thread.
 */
package alipay.pay;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;

import paycontext.CacheParams;
import payresult.H5PayResult;

public final class H5PayRunnable implements Runnable {
  public final PayTask payTask;
  
  public final String url;
  
  public final boolean needsInterceptor;
  
  public final H5PayCallback callback;
  
  public H5PayRunnable(PayTask payTask, String url, boolean needsInterceptor, H5PayCallback callback) {
    this.payTask = payTask;
    this.url = url;
    this.needsInterceptor = needsInterceptor;
    this.callback = callback;
  }
  
  public final void run() {
    PayTask payTask = this.payTask;
    // The URL goes in twice: once inside a CacheParams tagged "payInterceptorWithUrl", and once
    // directly alongside the interceptor flag.
    H5PayResult h5PayResultModel = payTask.h5Pay(new CacheParams(PayTask.a(payTask), this.url, "payInterceptorWithUrl"), this.url, this.needsInterceptor);
    String resultCode = h5PayResultModel.resultCode;
    this.callback.onPayResult(h5PayResultModel);
  }
}
