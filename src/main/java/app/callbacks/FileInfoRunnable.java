/*
 * Carries a video's formatted details to the UI thread and shows them; showDetails is also the one
 * dialog routine that the audio runnables call.
 */
package app.callbacks;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.hy.filepicker.R;

/**
 * Shows the details of a video in a dialog on the UI thread: MetadataLoadTask's (the browser, kind 1) and
 * MetadataLoadTask2's (the search screen, kind 0); both screens get the same dialog, so kind is not kept.
 */
public final class FileInfoRunnable implements Runnable {
    public final AppCompatActivity activity;
    public final String name;
    public final String path;
    public final String size;
    public final String resolution;
    public final String duration;
    public final String modified;

    /**
     * kind is accepted for the callers and not stored.
     */
    public FileInfoRunnable(AppCompatActivity activity, String name, String path, String size, String resolution, String duration, String modified, int kind) {
        this.activity = activity;
        this.name = name;
        this.path = path;
        this.size = size;
        this.resolution = resolution;
        this.duration = duration;
        this.modified = modified;
    }

    @Override
    public void run() {
        // Placeholders are filled in this order, name through modified.
        showDetails(activity, R.string.video_details_title, R.string.video_details_format, name, path, size, resolution, duration, modified);
    }

    /** A details dialog with an OK button, unless the activity is already going away. */
    public static void showDetails(AppCompatActivity activity, int title, int format, Object... args) {
        // A dialog needs a live window, so a finishing or destroyed activity gets none and the
        // call returns quietly.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // A null button listener just closes the dialog; args must match the format's placeholders
        // in count and order.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(activity.getString(format, args))
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
