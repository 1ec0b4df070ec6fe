/*
 * Forwards extraction progress from the worker to the dialog's bar and status text, skipping
 * repeated percentages to keep UI posts down.
 */
package app.callbacks;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.hy.filepicker.FileSearchActivity;
import com.hy.filepicker.R;

import listener.FileCallback;

/**
 * Shows FileSearchActivity.extractAudio's progress in the extraction dialog. It is called on the
 * worker thread; only a changed percentage is posted to the UI thread.
 */
public final class ProgressListener implements FileCallback {
    public final FileSearchActivity activity;
    public final ProgressBar progressBar;
    public final TextView statusText;
    /**
     * Starts at -1 so the first report, even 0, is always shown.
     */
    private int lastPercent = -1;

    public ProgressListener(FileSearchActivity activity, ProgressBar progressBar, TextView statusText) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.statusText = statusText;
    }

    @Override
    public void onProgress(int percent) {
        // For example, reports of 5, 5, 6 post only twice.
        if (percent == lastPercent) {
            return;
        }
        lastPercent = percent;
        // percent is captured on each call, so every posted update shows its own value.
        activity.runOnUiThread(() -> {
            progressBar.setProgress(percent);
            statusText.setText(activity.getString(R.string.setup_extracting, percent));
        });
    }
}
