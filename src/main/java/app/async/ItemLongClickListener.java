/*
 * Forwards a long press on one row to the adapter's activity, which must implement
 * ItemActionListener for the cast to succeed.
 */
package app.async;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import files.browser.FileItem;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final MediaAdapter adapter;
    public final FileItem item;

    public ItemLongClickListener(MediaAdapter adapter, FileItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View v) {
        AppCompatActivity activity = adapter.activity;
        if (activity != null) {
            return ((ItemActionListener) activity).onItemLongClick(item, v);
        }
        // With no activity the press counts as not consumed, so the view keeps its default
        // handling.
        return false;
    }
}
