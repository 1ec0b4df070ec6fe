/*
 * Passes the bound RecentVideo to the holder's action when clicked. owner.action is read at click
 * time, and both mode branches make the same call, so mode does not change the outcome.
 */
package com.hy.video;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final ItemActionHolder owner;

    public final RecentVideo item;

    public final int mode;

    public ItemClickListener(ItemActionHolder receiver, RecentVideo recentVideo, int actionId) {
        mode = actionId;
        owner = receiver;
        item = recentVideo;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                owner.action.invoke(item);
                break;
            default:
                owner.action.invoke(item);
                break;
        }
    }
}
