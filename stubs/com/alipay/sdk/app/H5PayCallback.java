package com.alipay.sdk.app;

import payresult.H5PayResult;

/** Stand-in for the Alipay SDK's H5PayCallback: receives the result of an h5 payment. */
public interface H5PayCallback {
   void onPayResult(H5PayResult result);
}
