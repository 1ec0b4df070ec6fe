// Stand-in for Google Mobile Ads (an ad service that cannot run here): AdLoader.
// It serves no ad: every request fails with "no fill", unless a test has handed it an ad
// with serveNextAd, which the next request then delivers.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public final class AdLoader {
    /**
     * The SDK keeps this code, also 3, in AdRequest.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Shared by all loaders, unlike the SDK: whichever loader asks first gets the ad.
     */
    private static NativeAd nextAd;

    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.nativeAdListener = builder.nativeAdListener;
        this.adListener = builder.adListener;
    }

    /** A test's way to have the next request filled with this ad. */
    public static synchronized void serveNextAd(NativeAd ad) {
        nextAd = ad;
    }

    private static synchronized NativeAd takeNextAd() {
        NativeAd ad = nextAd;
        nextAd = null;
        return ad;
    }

    /** The answer comes later on the main thread, as the real loader's does. */
    public void loadAd(AdRequest request) {
        NativeAd ad = takeNextAd();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad != null) {
                if (nativeAdListener != null) {
                    nativeAdListener.onNativeAdLoaded(ad);
                }
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    public static final class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        /**
         * Context and ad unit id are dropped, and loadAd ignores its request.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
