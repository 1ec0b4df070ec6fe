/*
 * Lets a minus button and a plus button share one class: mode 0 invokes the CallbackDispatcher
 * with -1.0, and any other mode invokes it with +1.0.
 */
package com.hy.video;

import android.view.View;

public final class DoubleStepClickListener implements View.OnClickListener {
    public final CallbackDispatcher callback;
    public final int mode;
    public DoubleStepClickListener(CallbackDispatcher callbackDispatcher, int switchingField) {
        mode = switchingField;
        callback = callbackDispatcher;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                callback.invoke(-1.0d);
                break;
            default:
                callback.invoke(1.0d);
                break;
        }
    }
}
