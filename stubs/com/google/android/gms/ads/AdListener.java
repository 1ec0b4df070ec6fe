// Stand-in for Google Mobile Ads (an ad service that cannot run here): AdListener.
package com.google.android.gms.ads;

/**
 * The SDK's AdListener also has onAdLoaded, onAdClicked and more; only the failure callback exists
 * here.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
