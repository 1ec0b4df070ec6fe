/*
 * A static holder for the application context; it is null until that first screen sets it.
 */
package app.compat2;

import android.content.Context;

/**
 * Holds the application context for code that has none of its own; the first screen that starts
 * sets it (FileSearchActivity.onCreate).
 */
public final class PrivacyManager {
    public static Context appContext;

    private PrivacyManager() {
    }
}
