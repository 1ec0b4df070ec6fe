/*
 * Represents one speed option in a BottomDialog. A click passes the option's float value to the
 * dialog's callback if one is set, then dismisses the dialog in either case.
 */
package com.hy.video;

import android.view.View;

public final class SpeedOptionClickListener implements View.OnClickListener {
    public final BottomDialog dialog;

    public final float value;

    public SpeedOptionClickListener(BottomDialog bottomDialog, float speedValue) {
        dialog = bottomDialog;
        value = speedValue;
    }

    @Override
    public final void onClick(View view) {
        // The callback is read at click time, so one set after this option was built still
        // receives the value.
        FloatCallback floatCallback = dialog.callback;
        if (floatCallback != null) {
            floatCallback.invoke(value);
        }
        dialog.dismiss();
    }
}
