/*
 * Keeps one application context for code that has no activity.
 */
package app.core;

import android.content.Context;

/**
 * The application context for code that runs without an activity (the HTTP client factory).
 * Set by the main screen; null until then.
 */
public final class AppContextHolder {
    public static Context context;

    private AppContextHolder() {
    }

    public static void init(Context anyContext) {
        // Storing the application context rather than the given one means no activity is kept
        // alive here.
        context = anyContext.getApplicationContext();
    }
}
