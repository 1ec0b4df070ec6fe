/*
 * Captures an activity and an index so a static MyVideoActivity task can run later as a Runnable.
 */
package com.hy.video;

public final class ActivityIntRunnable implements Runnable {
    public final MyVideoActivity activity;

    public final int index;
    /**
     * 0 runs runIndexTask0; any other value runs runIndexTask1.
     */
    public final int mode;

    public ActivityIntRunnable(MyVideoActivity myVideoActivity, int i, int switchingField) {
        mode = switchingField;
        activity = myVideoActivity;
        index = i;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MyVideoActivity.runIndexTask0(activity, index);
                break;
            default:
                MyVideoActivity.runIndexTask1(activity, index);
                break;
        }
    }
}
