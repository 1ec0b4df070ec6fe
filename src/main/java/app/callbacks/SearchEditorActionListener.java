/*
 * Handles the search box's editor actions by running the query now and closing the keyboard; other
 * actions are left to the default handling.
 */
package app.callbacks;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.hy.filepicker.FileSearchActivity;

/**
 * The keyboard's search action (or Enter) searches at once, dropping the search still waiting for
 * the typing pause.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final FileSearchActivity activity;

    public SearchEditorActionListener(FileSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only the key-down half of Enter counts, so one press searches once; a null event leaves
        // only the action id to check.
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) {
            return false;
        }
        if (activity.pendingSearch != null) {
            // Without this, the pending debounced search would run the same query again shortly
            // after.
            activity.handler.removeCallbacks(activity.pendingSearch);
        }
        activity.performSearch(view.getText().toString().trim());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(FileSearchActivity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Returning true consumes the action, so the box does not also handle it.
        return true;
    }
}
