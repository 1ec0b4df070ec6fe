/*
 * One click listener class serves several buttons of the file selector's floating views, choosing
 * its behaviour from an actionType fixed at construction. Codes 0, 1 and 3 only hide the floating
 * view. Code 2 opens a fixed music folder under external storage and then hides the view. Any
 * other code forwards to onActionButtonClick and leaves the view as it is.
 */
package app.callbacks;

import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.hy.filepicker.FileSelectorActivity;
import com.hy.filepicker.R;

import java.io.File;

public final class FloatingButtonClickListener implements View.OnClickListener {
    public final int actionType;
    public final FileSelectorActivity activity;

    public FloatingButtonClickListener(FileSelectorActivity activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;

    }

    @Override
    public final void onClick(View view) {
        FileSelectorActivity activity = this.activity;
        switch (actionType) {
            case 0: {
                int i = FileSelectorActivity.INIT_MARKER;
                activity.hideFloatingView();
                break;
            }
            case 1: {
                int i = FileSelectorActivity.INIT_MARKER;
                activity.getClass();
                Log.d("FileSelectorActivity", "Close button clicked in floating queue result");
                activity.hideFloatingView();
                break;
            }
            case 2: {
                int i = FileSelectorActivity.INIT_MARKER;
                activity.getClass();
                Log.d("FileSelectorActivity", "Open folder button clicked in floating result");
                // The folder is resolved against the primary external storage root. If it is
                // missing or is not a directory, no folder is opened and no toast is shown, but
                // the view is still hidden below.
                File folder = new File(Environment.getExternalStorageDirectory(), "一零播放器/mp3");
                if (folder.exists() && folder.isDirectory()) {
                    activity.openDirectory(folder);
                    Toast.makeText(activity, activity.getString(R.string.opened_folder), Toast.LENGTH_SHORT).show();
                }
                activity.hideFloatingView();
                break;
            }
            case 3: {
                int i = FileSelectorActivity.INIT_MARKER;
                activity.getClass();
                Log.d("FileSelectorActivity", "Close button clicked in floating result");
                activity.hideFloatingView();
                break;
            }
            // Any actionType outside 0 to 3, negative values included, ends up here.
            default: {
                int i = FileSelectorActivity.INIT_MARKER;
                activity.onActionButtonClick();
            }
        }
    }
}
