package openid.service;

/**
 * Stand-in for the HeyTap (phone maker) OpenID SDK client. That SDK binds to a vendor service that
 * does not exist here; the client only keeps what OpenIdConnection hands it: the bound service
 * (null while unbound) and the lock a caller waits on until the binding arrives.
 */
public final class OpenIdClient {
   public final Object lock = new Object();
   public volatile OpenIdInterface service;

   public OpenIdClient(int mode) {
   }
}
