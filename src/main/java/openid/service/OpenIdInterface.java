/*
 * Marker for the OpenID service binder interface; it adds nothing beyond IInterface's asBinder.
 */
package openid.service;

import android.os.IInterface;

public interface OpenIdInterface extends IInterface {
}
