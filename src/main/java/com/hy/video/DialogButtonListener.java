/*
 * Handles dialog button presses by mode. Modes 0 and 1 forward the dialog and the pressed button
 * to MyVideoActivity's static handlers, mode 2 cancels the dialog, and any other value dismisses
 * it.
 */
package com.hy.video;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DialogButtonListener(int switchingField) {
        mode = switchingField;
    }


    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                MyVideoActivity.onDialogButtonClick0(dialogInterface, i);
                break;
            case 1:
                MyVideoActivity.onDialogButtonClick1(dialogInterface, i);
                break;
            case 2:
                // cancel() also fires the dialog's cancel listener before dismissing, which
                // dismiss() alone does not.
                dialogInterface.cancel();
                break;
            default:
                dialogInterface.dismiss();
                break;
        }
    }
}
