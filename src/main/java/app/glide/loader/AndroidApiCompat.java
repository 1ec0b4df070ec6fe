/*
 * Provides static one-line wrappers around platform calls: a media-location permission check, a
 * notification manager lookup, a ThemedSpinnerAdapter cast and instanceof test, setters on the
 * MediaDescription and StaticLayout builders, and a cleartext-traffic query. Each wrapper passes
 * its arguments straight to a single platform call.
 */
package app.glide.loader;

import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaDescription;
import android.net.Uri;
import android.security.NetworkSecurityPolicy;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.widget.SpinnerAdapter;
import android.widget.ThemedSpinnerAdapter;

public abstract class AndroidApiCompat {

    public static int checkMediaLocationPermission(Context context) {
        // Returns the package manager's grant result, either PERMISSION_GRANTED or
        // PERMISSION_DENIED.
        return context.checkSelfPermission("android.permission.ACCESS_MEDIA_LOCATION");
    }

    public static ThemedSpinnerAdapter asThemedSpinnerAdapter(SpinnerAdapter adapter) {
        // This cast throws ClassCastException unless isThemedSpinnerAdapter returns true for the
        // same adapter.
        return (ThemedSpinnerAdapter) adapter;
    }

    public static Object getNotificationManager(Context context) {
        return context.getSystemService(NotificationManager.class);
    }

    public static void setMediaUri(MediaDescription.Builder builder, Uri uri) {
        builder.setMediaUri(uri);
    }

    public static void checkCleartextTraffic(NetworkSecurityPolicy policy) {
        // The boolean returned by the policy is discarded here.
        policy.isCleartextTrafficPermitted();
    }

    public static void setTextDirection(StaticLayout.Builder builder, TextDirectionHeuristic heuristic) {
        builder.setTextDirection(heuristic);
    }

    public static boolean isThemedSpinnerAdapter(SpinnerAdapter adapter) {
        return adapter instanceof ThemedSpinnerAdapter;
    }
}
