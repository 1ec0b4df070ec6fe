/*
 * Serves as the touch listener for three cases. Modes 0 and 1 pass the event to MyVideoActivity's
 * two touch handlers. Any other mode treats target as an h_2 and reacts only when the finger is
 * released.
 */
package com.hy.video;

import android.view.MotionEvent;
import android.view.View;

public final class VideoTouchListener implements android.view.View.OnTouchListener {
    public final int mode;
    public final Object target;

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
                return MyVideoActivity.onFirstViewTouch((MyVideoActivity) this.target, view, motionEvent);
            case 1:
                return MyVideoActivity.onSecondViewTouch((MyVideoActivity) this.target, view, motionEvent);
            default:
                com.google.android.material.textfield.h_2 helper = (com.google.android.material.textfield.h_2) this.target;
                helper.getClass();
                // Action 1 is MotionEvent.ACTION_UP. Every other action returns false at once,
                // without touching the helper.
                if (motionEvent.getAction() != 1) {
                    return false;
                }
                // A release outside the 300 ms window since the last one clears the flag before toggling
                long currentTimeMillis = System.currentTimeMillis() - helper.o;
                // For example, a release 200 ms after the previous one keeps m as it is. A gap of
                // 400 ms, or a negative gap caused by a clock change, sets m to false.
                if (currentTimeMillis < 0 || currentTimeMillis > 300) {
                    helper.m = false;
                }
                helper.u();
                helper.m = true;
                // Stores this release time for the next comparison. Returning false leaves the
                // event unconsumed, so other handlers still receive it.
                helper.o = System.currentTimeMillis();
                return false;
        }
    }

    public VideoTouchListener(Object obj, int mode) {
        this.mode = mode;
        this.target = obj;
    }
}
