/*
 * Turns a view click into a call to one of nine static MyVideoActivity handlers, passing the
 * activity and the clicked view. mode, fixed at construction, picks the handler.
 */
package com.hy.video;

import android.view.View;

public final class ActivityClickListener implements View.OnClickListener {
    public final MyVideoActivity activity;

    /**
     * Values 0 to 7 map to onViewClick0 to onViewClick7; every other value, negative ones too,
     * goes to onViewClick8.
     */
    public final int mode;

    public ActivityClickListener(MyVideoActivity myVideoActivity, int switchingField) {
        mode = switchingField;
        activity = myVideoActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                MyVideoActivity.onViewClick0(activity, view);
                break;
            case 1:
                MyVideoActivity.onViewClick1(activity, view);
                break;
            case 2:
                MyVideoActivity.onViewClick2(activity, view);
                break;
            case 3:
                MyVideoActivity.onViewClick3(activity, view);
                break;
            case 4:
                MyVideoActivity.onViewClick4(activity, view);
                break;
            case 5:
                MyVideoActivity.onViewClick5(activity, view);
                break;
            case 6:
                MyVideoActivity.onViewClick6(activity, view);
                break;
            case 7:
                MyVideoActivity.onViewClick7(activity, view);
                break;
            default:
                MyVideoActivity.onViewClick8(activity, view);
                break;
        }
    }
}
