/*
 * Wraps one of nine static MyVideoActivity provideResult methods as a ResultProvider, so a single
 * class can stand in for many callbacks. invoke passes the stored callback and activity to the
 * method chosen by mode and returns its result.
 */
package com.hy.video;

import callbacks.ResultProvider;

public final class ActivityCallable implements ResultProvider {
    public final ResultProvider callback;

    
    /**
     * Values 0 to 7 select provideResult0 to provideResult7; any other value falls through to
     * provideResult8.
     */
    public final int mode;
    public final MyVideoActivity activity;

    public ActivityCallable(int switchingField, ResultProvider resultProvider, MyVideoActivity myVideoActivity) {
        mode = switchingField;
        activity = myVideoActivity;
        callback = resultProvider;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                return MyVideoActivity.provideResult0(callback, activity);
            case 1:
                return MyVideoActivity.provideResult1(callback, activity);
            case 2:
                return MyVideoActivity.provideResult2(callback, activity);
            case 3:
                return MyVideoActivity.provideResult3(callback, activity);
            case 4:
                return MyVideoActivity.provideResult4(callback, activity);
            case 5:
                return MyVideoActivity.provideResult5(callback, activity);
            case 6:
                return MyVideoActivity.provideResult6(callback, activity);
            case 7:
                return MyVideoActivity.provideResult7(callback, activity);
            default:
                return MyVideoActivity.provideResult8(callback, activity);
        }
    }

    /**
     * Short form with mode fixed at 6, so invoke calls provideResult6.
     */
    public ActivityCallable(ResultProvider resultProvider, MyVideoActivity myVideoActivity) {
        mode = 6;
        callback = resultProvider;
        activity = myVideoActivity;
    }
}
