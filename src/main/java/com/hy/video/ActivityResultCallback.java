/*
 * Adapts a two-argument callback to MyVideoActivity's static result handlers. invoke casts its
 * arguments to an Integer and an Intent and forwards them with the stored callback and activity.
 */
package com.hy.video;

import callbacks.BiResultCallback;
import callbacks.ResultProvider;

import android.content.Intent;

public final class ActivityResultCallback implements BiResultCallback {
    public final ResultProvider callback;
    public final int mode;

    
    public final MyVideoActivity activity;

    public ActivityResultCallback(int switchingField, ResultProvider resultProvider, MyVideoActivity myVideoActivity) {
        mode = switchingField;
        activity = myVideoActivity;
        callback = resultProvider;
    }

    @Override
    public final Object invoke(Object obj2, Object obj3) {
        switch (mode) {
            case 0:
                return MyVideoActivity.handleActivityResult0(callback, activity, (Integer) obj2, (Intent) obj3);
            default:
                return MyVideoActivity.handleActivityResult1(callback, activity, (Integer) obj2, (Intent) obj3);
        }
    }
}
