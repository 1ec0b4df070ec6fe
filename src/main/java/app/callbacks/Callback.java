/*
 * Routes a tap on a history row to the history screen's player, passing only the recorded path.
 */
package app.callbacks;

import com.hy.filepicker.HistoryActivity;

import app.mediapaths.FileItem;

/**
 * Tap on a history row: the recorded file is played again.
 */
public final class Callback {
    public final HistoryActivity activity;

    public Callback(HistoryActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(FileItem item) {
        activity.playFile(item.path);
    }
}
