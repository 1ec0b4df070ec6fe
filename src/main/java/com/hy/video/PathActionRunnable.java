/*
 * Defers a path-and-flag action to either AudioPlayerActivity or FileSelectorActivity. The
 * constructor used decides the host type and the mode. Later, run() casts the host back and passes
 * on the stored path and flag.
 */
package com.hy.video;

import androidx.appcompat.app.AppCompatActivity;

import com.hy.filepicker.FileSelectorActivity;

import java.io.File;

public final class PathActionRunnable implements Runnable {
    public final int mode;
    public final AppCompatActivity host;
    public final boolean flag;
    public final String path;

    /**
     * Sets mode to 2, so run() takes the default branch and calls the file selector's
     * onPathAction.
     */
    public PathActionRunnable(FileSelectorActivity fileSelectorActivity, boolean flag, String path, File file) {
        this.mode = 2;
        this.host = fileSelectorActivity;
        this.flag = flag;
        this.path = path;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AppCompatActivity host = this.host;
        String str = this.path;
        boolean flag = this.flag;
        // Modes 0 and 1 cast host to AudioPlayerActivity, and any other mode casts it to
        // FileSelectorActivity. The mode must therefore match the constructor that stored the
        // host.
        switch (this.mode) {
            case 0:
                AudioPlayerActivity.runFirstPathAction((AudioPlayerActivity) host, str, flag);
                return;
            case 1:
                AudioPlayerActivity.runSecondPathAction((AudioPlayerActivity) host, str, flag);
                return;
            default:
                ((FileSelectorActivity) host).onPathAction(str, flag);
                return;
        }
    }

    /**
     * Callers pass 0 or 1 here; a larger mode would send this audio host to the
     * FileSelectorActivity cast and fail.
     */
    public PathActionRunnable(AudioPlayerActivity audioPlayerActivity, String path, boolean flag, int mode) {
        this.mode = mode;
        this.host = audioPlayerActivity;
        this.path = path;
        this.flag = flag;
    }
}
