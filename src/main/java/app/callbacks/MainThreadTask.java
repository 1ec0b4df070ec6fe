/*
 * Runs one of two small UI steps of the search screen on the main thread, chosen by kind.
 */
package app.callbacks;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.hy.filepicker.FileSearchActivity;
import com.hy.filepicker.R;

/**
 * UI steps of FileSearchActivity posted to the main thread. Kind 0 opens the keyboard on the focused
 * search box; kind 1 shows that a media scan has started.
 */
public final class MainThreadTask implements Runnable {
    public final FileSearchActivity activity;
    public final int kind;

    public MainThreadTask(FileSearchActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only 0 is tested; every other kind shows the scan-in-progress state.
        if (kind == 0) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(FileSearchActivity.INPUT_METHOD_SERVICE);
            // Focus is checked at run time because the box may have lost it before this posted
            // step ran; the service may also be null.
            if (imm != null && activity.searchInput.hasFocus()) {
                imm.showSoftInput(activity.searchInput, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            activity.titleView.setText(R.string.search_scan_title);
            activity.subtitleView.setText(R.string.search_scan_subtitle);
            activity.emptyStateLayout.setVisibility(View.VISIBLE);
        }
    }
}
