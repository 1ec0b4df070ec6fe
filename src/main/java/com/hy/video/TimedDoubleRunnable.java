/*
 * Carries a path and a double position to the timed-value handler of either the audio activity or
 * the video activity, to run later as a Runnable.
 */
package com.hy.video;

import androidx.appcompat.app.AppCompatActivity;

public final class TimedDoubleRunnable implements Runnable {
    public final int mode;
    public final AppCompatActivity host;
    public final String path;
    public final double position;

    @Override // java.lang.Runnable
    public final void run() {
        // Mode 0 casts host to AudioPlayerActivity, and any other mode casts it to
        // MyVideoActivity, so the mode and the host type must agree.
        switch (this.mode) {
            case 0:
                AudioPlayerActivity.applyTimedValue((AudioPlayerActivity) this.host, this.path, this.position);
                return;
            default:
                MyVideoActivity.applyTimedValue((MyVideoActivity) this.host, this.path, this.position);
                return;
        }
    }

    public TimedDoubleRunnable(AppCompatActivity host, String path, double position, int mode) {
        this.mode = mode;
        this.host = host;
        this.path = path;
        this.position = position;
    }
}
