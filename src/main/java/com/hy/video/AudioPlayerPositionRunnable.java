/*
 * Wraps a position-based task on AudioPlayerActivity as a Runnable, with the activity and an int
 * position captured when it is built.
 */
package com.hy.video;

public final class AudioPlayerPositionRunnable implements Runnable {
    public final int mode;
    public final AudioPlayerActivity activity;
    public final int position;

    @Override // java.lang.Runnable
    public final void run() {
        // Only mode 0 runs the first task. Every other mode value runs the second one.
        switch (this.mode) {
            case 0:
                AudioPlayerActivity.runFirstPositionTask(this.activity, this.position);
                return;
            default:
                AudioPlayerActivity.runSecondPositionTask(this.activity, this.position);
                return;
        }
    }

    public AudioPlayerPositionRunnable(AudioPlayerActivity audioPlayerActivity, int position, int mode) {
        this.mode = mode;
        this.activity = audioPlayerActivity;
        this.position = position;
    }
}
