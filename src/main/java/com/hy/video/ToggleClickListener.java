/*
 * Switches a TrackMenuController between two states. Mode 0 clears useSecondary and any other mode
 * sets it; refresh is called only after the flag is written.
 */
package com.hy.video;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
    public final int mode;

    public final TrackMenuController target;

    public ToggleClickListener(TrackMenuController receiver, int switchingField) {
        mode = switchingField;
        target = receiver;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                target.useSecondary = false;
                target.refresh();
                break;
            default:
                target.useSecondary = true;
                target.refresh();
                break;
        }
    }
}
