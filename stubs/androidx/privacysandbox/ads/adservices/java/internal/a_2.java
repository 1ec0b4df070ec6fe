// Stand-in for a helper placed under this library package: it logs an
// error whose message is two parts joined, i.e. Log.e(tag, prefix + detail, error).
package androidx.privacysandbox.ads.adservices.java.internal;

import android.util.Log;

public final class a_2 {
    private a_2() {
    }

    public static void v(String prefix, String detail, String tag, Throwable error) {
        Log.e(tag, prefix + detail, error);
    }
}
