/*
 * Binds a list position to a click. onClick asks the adapter for its current listener at click
 * time and passes it the index captured at creation.
 */
package com.hy.video;

import android.view.View;

public final class IndexClickListener implements View.OnClickListener {
    public final AudioListAdapter owner;

    public final int index;

    public IndexClickListener(AudioListAdapter audioListAdapter, int currentIndex) {
        owner = audioListAdapter;
        index = currentIndex;
    }

    @Override
    public final void onClick(View view) {
        owner.getListener().invoke(index);
    }
}
