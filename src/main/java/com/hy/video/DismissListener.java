/*
 * Sends a dialog's dismissal to one of eight static MyVideoActivity handlers along with a stored
 * ResultProvider. mode selects the handler, so one class can cover many dialogs. A dismiss
 * listener fires however the dialog closes, whether through a button, cancel() or dismiss(), so
 * the chosen handler runs every time the dialog goes away.
 */
package com.hy.video;

import android.content.DialogInterface;

import callbacks.ResultProvider;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final ResultProvider callback;

    
    /**
     * Values 0 to 6 pick handleDialogDismiss0 to handleDialogDismiss6; any other value goes to
     * handleDialogDismiss7.
     */
    public final int mode;

    public DismissListener(int switchingField, ResultProvider resultProvider) {
        mode = switchingField;
        callback = resultProvider;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (mode) {
            case 0:
                MyVideoActivity.handleDialogDismiss0(callback, dialogInterface);
                break;
            case 1:
                MyVideoActivity.handleDialogDismiss1(callback, dialogInterface);
                break;
            case 2:
                MyVideoActivity.handleDialogDismiss2(callback, dialogInterface);
                break;
            case 3:
                MyVideoActivity.handleDialogDismiss3(callback, dialogInterface);
                break;
            case 4:
                MyVideoActivity.handleDialogDismiss4(callback, dialogInterface);
                break;
            case 5:
                MyVideoActivity.handleDialogDismiss5(callback, dialogInterface);
                break;
            case 6:
                MyVideoActivity.handleDialogDismiss6(callback, dialogInterface);
                break;
            default:
                MyVideoActivity.handleDialogDismiss7(callback, dialogInterface);
                break;
        }
    }
}
