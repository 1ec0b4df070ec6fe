/*
 * Runs the delayed call of either the audio activity or the video activity, with a path and a long
 * duration captured at construction.
 */
package com.hy.video;

import androidx.appcompat.app.AppCompatActivity;

public final class DelayedCallRunnable implements Runnable {
    public final int mode;
    public final AppCompatActivity host;
    public final String path;
    public final long duration;

    @Override // java.lang.Runnable
    public final void run() {
        // Mode 0 needs host to be an AudioPlayerActivity, and any other mode needs a
        // MyVideoActivity. A mismatch throws ClassCastException when the runnable runs.
        switch (this.mode) {
            case 0:
                AudioPlayerActivity.runDelayedCall((AudioPlayerActivity) this.host, this.path, this.duration);
                return;
            default:
                MyVideoActivity.runDelayedCall((MyVideoActivity) this.host, this.path, this.duration);
                return;
        }
    }

    public DelayedCallRunnable(AppCompatActivity host, String path, long duration, int mode) {
        this.mode = mode;
        this.host = host;
        this.path = path;
        this.duration = duration;
    }
}
