/*
 * Reports an extraction's outcome on the UI thread from the flag and text the worker passed in,
 * and refreshes the search results after a success.
 */
package app.callbacks;

import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.hy.filepicker.FileSearchActivity;
import com.hy.filepicker.R;

import java.io.File;

/**
 * End of an MP3 extraction started from the search list, on the UI thread: the progress dialog
 * closes and a toast names the new file or the error. A search in the box runs again, so a new
 * file it matches shows up.
 */
public final class ExtractResultTask implements Runnable {
    public final FileSearchActivity activity;
    public final AlertDialog dialog;
    public final boolean success;
    public final File outputFile;
    public final String message;

    public ExtractResultTask(FileSearchActivity activity, AlertDialog dialog, boolean success, File outputFile, String message) {
        this.activity = activity;
        this.dialog = dialog;
        this.success = success;
        this.outputFile = outputFile;
        this.message = message;
    }

    @Override
    public void run() {
        // The dialog is closed before the finishing check, so it is dismissed even when the screen
        // is going away; a null dialog is allowed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (success) {
            // outputFile is read only on success, so a failure may pass null.
            Toast.makeText(activity, activity.getString(R.string.extract_success, outputFile.getAbsolutePath()), Toast.LENGTH_LONG).show();
            String query = activity.searchInput.getText().toString().trim();
            if (!query.isEmpty()) {
                activity.performSearch(query);
            }
        } else {
            // A null or empty message falls back to the unknown text, so the toast never shows a
            // blank reason.
            String reason = message == null || message.isEmpty() ? activity.getString(R.string.unknown) : message;
            Toast.makeText(activity, activity.getString(R.string.extract_failed, reason), Toast.LENGTH_LONG).show();
        }
    }
}
