package app.callbacks;

import com.hy.filepicker.FileSelectorActivity;

import listener.FileCallback;

/**
 * Reports extraction progress to the activity's floating queue view, on the UI thread.
 */
public final class ActivityCallback implements FileCallback {
    public final FileSelectorActivity activity;

    public ActivityCallback(FileSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int percent) {
        activity.runOnUiThread(() -> {
            activity.progress = percent;
            activity.updateQueueProgress();
        });
    }
}
