/*
 * Loads native ads for the media lists through the Google Mobile Ads SDK, held in one process-wide
 * instance. initialize turns ads on at most once, and only when shouldInitAdMob allows it; every
 * request checks this first. A request is posted to the main thread as TaskRunnable 14, which
 * leads to loadNativeAd. loadNativeAd keeps the newest ad and destroys the one it replaces.
 */
package com.hy.filepicker.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;

import app.background.tasks.TaskRunnable;
import app.update.AppUpdateUtilsKt;

/**
 * Native ads of the media lists. Ads start only once the install is more than ten days old
 * (shouldInitAdMob); a request is run on the main thread by background TaskRunnable 14.
 */
public final class AdMobManager {
    /** The app's native ad unit id. */
    public static final String NATIVE_AD_UNIT_ID = "native-ad-unit";

    /**
     * Holds the application context, never an activity, so the instance can outlive any screen.
     */
    private static AdMobManager instance;

    public final Context context;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Once true it stays true, so MobileAds.initialize runs at most once per process.
     */
    public boolean initialized;
    /** The ad shown last; it is destroyed when a new one replaces it. */
    public NativeAd nativeAd;

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    private AdMobManager(Context context) {
        this.context = context;
    }

    public static synchronized AdMobManager getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so the caller's activity is not kept alive.
            instance = new AdMobManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean initialize() {
        // While shouldInitAdMob is false, every call checks it again, so ads can start later in
        // the same process.
        if (!initialized && AppUpdateUtilsKt.shouldInitAdMob(context)) {
            MobileAds.initialize(context);
            initialized = true;
        }
        return initialized;
    }

    /** Nothing is requested while ads are off. */
    public void requestNativeAd(OnNativeAdLoadedListener listener) {
        // Requests are dropped silently while ads are off; the listener is not called.
        if (initialize()) {
            mainHandler.post(new TaskRunnable(this, listener, 14));
        }
    }

    public static void loadNativeAd(AdMobManager manager, OnNativeAdLoadedListener listener) {
        AdLoader loader = new AdLoader.Builder(manager.context, NATIVE_AD_UNIT_ID)
                .forNativeAd(ad -> {
                    // The previous ad is destroyed before the new one is stored, so only one
                    // native ad is alive at a time.
                    if (manager.nativeAd != null) {
                        manager.nativeAd.destroy();
                    }
                    manager.nativeAd = ad;
                    listener.onNativeAdLoaded(ad);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // A failed load is only logged; the listener is never called, so callers
                        // keep whatever they already show.
                        Log.w("AdMobManager", "Native ad failed to load: " + error.getCode() + " " + error.getMessage());
                    }
                })
                .build();
        loader.loadAd(new AdRequest.Builder().build());
    }
}
