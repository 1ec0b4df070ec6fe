/*
 * Wraps one of five no-argument tasks on AudioPlayerActivity as a Runnable, so the task can be
 * posted or run later. An action code chooses the task.
 */
package com.hy.video;

public final class AudioPlayerRunnable implements Runnable {
    public final int action;
    public final AudioPlayerActivity activity;

    @Override // java.lang.Runnable
    public final void run() {
        // Codes 0 to 3 map one-to-one onto the first four tasks. The value 4 and any other value
        // run the fifth task.
        switch (this.action) {
            case 0:
                AudioPlayerActivity.runFirstTask(this.activity);
                return;
            case 1:
                AudioPlayerActivity.runSecondTask(this.activity);
                return;
            case 2:
                AudioPlayerActivity.runThirdTask(this.activity);
                return;
            case 3:
                AudioPlayerActivity.runFourthTask(this.activity);
                return;
            default:
                AudioPlayerActivity.runFifthTask(this.activity);
                return;
        }
    }

    public AudioPlayerRunnable(AudioPlayerActivity audioPlayerActivity, int action) {
        this.action = action;
        this.activity = audioPlayerActivity;
    }
}
