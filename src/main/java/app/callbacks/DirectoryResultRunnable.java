/*
 * Runs on the UI thread after a background listing finishes, comparing its cache key to the
 * activity's current one before showing anything.
 */
package app.callbacks;

import android.os.SystemClock;
import android.util.Log;

import com.hy.filepicker.FileSelectorActivity;

import files.browser.FileItem;

import java.util.ArrayList;

/**
 * UI-thread end of DirectoryLoader: shows the listing, unless the user has moved to another
 * folder (or order) since the load began.
 */
public final class DirectoryResultRunnable implements Runnable {
    public final FileSelectorActivity activity;
    public final ArrayList<FileItem> items;
    public final long startTime;
    public final String cacheKey;

    public DirectoryResultRunnable(FileSelectorActivity activity, ArrayList<FileItem> items, long startTime, String cacheKey) {
        this.activity = activity;
        this.items = items;
        this.startTime = startTime;
        this.cacheKey = cacheKey;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // A newer load changes currentCacheKey, so an older result that arrives late is discarded
        // instead of replacing the newer listing.
        if (!cacheKey.equals(activity.currentCacheKey)) {
            Log.d("FileSelectorPerf", "Dropping stale listing for " + cacheKey);
            return;
        }
        activity.showFiles(items);
        // startTime must be an elapsedRealtime value for this difference to be a duration; it
        // covers the load plus the posting delay.
        Log.d("FileSelectorPerf", "Directory shown in " + (SystemClock.elapsedRealtime() - startTime) + "ms for " + cacheKey);
    }
}
