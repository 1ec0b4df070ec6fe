package app.callbacks;

import androidx.appcompat.app.AlertDialog;

import com.hy.filepicker.FileSelectorActivity;
import com.hy.filepicker.R;

/**
 * Shows the details MetadataLoadTask gathered for a video (kind 1) in a dialog on the UI thread.
 */
public final class FileInfoRunnable implements Runnable {
    public final FileSelectorActivity activity;
    public final String name;
    public final String path;
    public final String size;
    public final String resolution;
    public final String duration;
    public final String modified;
    public final int kind;

    public FileInfoRunnable(FileSelectorActivity activity, String name, String path, String size, String resolution, String duration, String modified, int kind) {
        this.activity = activity;
        this.name = name;
        this.path = path;
        this.size = size;
        this.resolution = resolution;
        this.duration = duration;
        this.modified = modified;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.video_details_title)
                .setMessage(activity.getString(R.string.video_details_format, name, path, size, resolution, duration, modified))
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
