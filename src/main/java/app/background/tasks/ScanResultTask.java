/*
 * Finishes a media scan on the main thread; kind decides what target is, the scanner or the search
 * screen's callback. The scanner step clears its running flag before notifying its listener. The
 * search step closes the screen when nothing was found; otherwise it shows the count and searches
 * the query already typed.
 */
package app.background.tasks;

import app.callbacks.MediaScanCallback;
import com.hy.filepicker.FileSearchActivity;
import com.hy.filepicker.R;
import media.scan.MediaDirScanner;
import media.scan.ScanListener;

/**
 * The end of a media scan, on the main thread. Kind 2 is the scanner's own step (clear the running
 * flag, tell its listener the media directory count); kind 1 is the search screen's answer to it.
 */
public final class ScanResultTask implements Runnable {
    public final int count;
    public final int kind;
    public final Object target;

    public ScanResultTask(int count, int kind, Object target) {
        this.count = count;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Any kind other than 2 takes the search path, so target must then be a MediaScanCallback.
        if (kind == 2) {
            MediaDirScanner scanner = (MediaDirScanner) target;
            scanner.scanning.set(false);
            ScanListener listener = scanner.listener;
            if (listener != null) {
                listener.onScanCompleted(count);
            }
            return;
        }
        MediaScanCallback callback = (MediaScanCallback) target;
        FileSearchActivity activity = callback.activity;
        // The scan can outlive the screen, and a closing activity gets no UI changes.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (count <= 0) {
            // Nothing to search in: the screen closes.
            callback.abortAndClose();
            return;
        }
        new TaskRunnable(callback, activity.getString(R.string.search_scan_found, count), 3).run();
        String query = activity.searchInput.getText().toString().trim();
        if (!query.isEmpty()) {
            activity.performSearch(query);
        }
    }
}
