/*
 * One listener class serves the rows of two adapters; mode picks how adapter and item are cast and
 * where the tapped item goes.
 */
package app.callbacks;

import android.view.View;

import app.async.FileAdapter;
import app.async.ItemActionListener;
import app.async.MediaAdapter;
import files.browser.FileItem;

/**
 * Row click of the two file lists. Mode 2: a MediaAdapter row, handed to the adapter's activity as
 * its ItemActionListener. Mode 3: a FileAdapter (history) row, handed to the adapter's callback.
 */
public final class ClickListener implements View.OnClickListener {
    public final Object adapter;
    public final Object item;
    public final int mode;

    public ClickListener(Object adapter, Object item, int mode) {
        this.adapter = adapter;
        this.item = item;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        // Only mode 2 is tested; mode 3 and every other value take the history path, so adapter
        // must then be a FileAdapter.
        switch (mode) {
            case 2: {
                Object activity = ((MediaAdapter) adapter).activity;
                // An activity that does not implement ItemActionListener leaves the tap unhandled.
                if (activity instanceof ItemActionListener) {
                    ((ItemActionListener) activity).onItemClick((FileItem) item);
                }
                break;
            }
            default: {
                Callback callback = ((FileAdapter) adapter).callback;
                // A list shown before its callback is attached ignores taps.
                if (callback != null) {
                    // This item is the history package's FileItem, not the browser's one used by
                    // mode 2.
                    callback.onItemClick((app.mediapaths.FileItem) item);
                }
            }
        }
    }
}
