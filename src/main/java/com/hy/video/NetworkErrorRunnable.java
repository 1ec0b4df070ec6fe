/*
 * Closes a progress dialog and then reports an IOException's message through
 * SeekBarHolder.showError. Mode 0 prefixes the text as a network request failure, and any other
 * mode prefixes it as a login request failure.
 */
package com.hy.video;

import android.app.ProgressDialog;

import java.io.IOException;

public final class NetworkErrorRunnable implements Runnable {
    public final ProgressDialog dialog;
    public final SeekBarHolder owner;
    public final IOException error;

    public final int mode;

    public NetworkErrorRunnable(ProgressDialog progressDialog, SeekBarHolder receiver, IOException iOException, int switchingField) {
        mode = switchingField;
        dialog = progressDialog;
        owner = receiver;
        error = iOException;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                dialog.dismiss();
                owner.showError("网络请求失败: " + error.getMessage());
                break;
            default:
                dialog.dismiss();
                owner.showError("登录网络请求失败: " + error.getMessage());
                break;
        }
    }
}
