/*
 * Connects an OpenIdClient to the OpenID service. On connect it stores a service interface on the
 * client and wakes one thread waiting on the client's lock; on disconnect it clears that service.
 */
package openid.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

public final class OpenIdConnection implements ServiceConnection {
  public final OpenIdClient listener;
  
  public OpenIdConnection(OpenIdClient client) {
    this.listener = client;
  }
  
  public final void onServiceConnected(ComponentName name, IBinder binder) {
    OpenIdInterface service;
    OpenIdClient client = this.listener;
    int code = OpenIdStub.DEFAULT_CODE;
    // A null binder leaves the client's service null, but the waiting thread is still notified.
    if (binder == null) {
      service = null;
    } else {
      // A binder in the same process can return its own OpenIdInterface, which is used directly.
      IInterface iInterface = binder.queryLocalInterface("com.heytap.openid.IOpenID");
      if (iInterface != null && iInterface instanceof OpenIdInterface) {
        service = (OpenIdInterface)iInterface;
      } else {
        // Wrap the remote binder when no local implementation is available
        OpenIdProxy openIdProxy = new OpenIdProxy();
        openIdProxy.remote = binder;
        service = openIdProxy;
      } 
    } 
    client.service = service;
    // The service is assigned before notify, so a thread woken from lock.wait can read it. notify
    // must run inside the lock's monitor or it throws IllegalMonitorStateException.
    synchronized (this.listener.lock) {
      this.listener.lock.notify();
      return;
    } 
  }
  
  public final void onServiceDisconnected(ComponentName name) {
    this.listener.service = null;
  }
}
