/*
 * Forwards a dialog cancel, such as a back press, to MyVideoActivity.onDialogCancel together with
 * the ResultProvider stored at construction.
 */
package com.hy.video;

import android.content.DialogInterface;

import callbacks.ResultProvider;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final ResultProvider callback;

    public CancelListener(ResultProvider resultProvider) {
        callback = resultProvider;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        MyVideoActivity.onDialogCancel(callback, dialogInterface);
    }
}
