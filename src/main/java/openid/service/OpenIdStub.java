/*
 * Abstract Binder base for a local OpenIdInterface implementation, exposing DEFAULT_CODE of 0.
 */
package openid.service;

import android.os.Binder;

public abstract class OpenIdStub extends Binder implements OpenIdInterface {
  public static final int DEFAULT_CODE = 0;
}
