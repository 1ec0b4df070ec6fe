/*
 * Tap and long-press callbacks for a FileItem row.
 */
package app.async;

import android.view.View;

import files.browser.FileItem;

public interface ItemActionListener {
    void onItemClick(FileItem item);

    boolean onItemLongClick(FileItem item, View anchor);
}
