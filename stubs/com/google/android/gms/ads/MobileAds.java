// Stand-in for Google Mobile Ads (an ad service that cannot run here): MobileAds.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /** There is no ad network behind the stand-in, so there is nothing to start. */
    public static void initialize(Context context) {
    }
}
