/*
 * Lets one class serve both volume step buttons: mode 0 sends -1.0 to the ValueStepListener, and
 * any other mode sends +1.0.
 */
package com.hy.video;

import android.view.View;

public final class VolumeStepClickListener implements View.OnClickListener {
    public final ValueStepListener owner;
    public final int mode;
    public VolumeStepClickListener(ValueStepListener consumer, int switchingField) {
        mode = switchingField;
        owner = consumer;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                owner.invoke(-1.0d);
                break;
            default:
                owner.invoke(1.0d);
                break;
        }
    }
}
