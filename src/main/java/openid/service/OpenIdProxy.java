/*
 * OpenIdInterface over a remote binder, which OpenIdConnection sets into remote and asBinder
 * returns.
 */
package openid.service;

import android.os.IBinder;

public final class OpenIdProxy implements OpenIdInterface {
  public IBinder remote;
  
  public final IBinder asBinder() {
    return this.remote;
  }
}
