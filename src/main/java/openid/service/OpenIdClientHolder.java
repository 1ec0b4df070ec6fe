/*
 * Holds one process-wide OpenIdClient, created with argument 0 when the class loads.
 */
package openid.service;

public abstract class OpenIdClientHolder {
    public static final OpenIdClient instance = new OpenIdClient(0);
}
