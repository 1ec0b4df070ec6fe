/*
 * Defers a call to one of two static MyVideoActivity path tasks, carrying the activity, a path and
 * a boolean captured at construction. Mode 0 selects runPathTask0 and any other value selects
 * runPathTask1.
 */
package com.hy.video;

public final class PlaybackRunnable implements Runnable {
    public final MyVideoActivity activity;
    public final String path;

    public final boolean enabled;

    public final int mode;

    public PlaybackRunnable(MyVideoActivity myVideoActivity, String currentPath, boolean shouldPlay, int controlMode) {
        mode = controlMode;
        activity = myVideoActivity;
        path = currentPath;
        enabled = shouldPlay;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MyVideoActivity.runPathTask0(activity, path, enabled);
                break;
            default:
                MyVideoActivity.runPathTask1(activity, path, enabled);
                break;
        }
    }
}
