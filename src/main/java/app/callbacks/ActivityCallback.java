package app.callbacks;

import com.hy.filepicker.FileSelectorActivity;

import listener.FileCallback;

/**
 * Holds the activity for FileCallback and declares no methods of its own.
 */
public final class ActivityCallback implements FileCallback {
    public final FileSelectorActivity activity;

    public ActivityCallback(FileSelectorActivity activity) {
        this.activity = activity;
    }
}
