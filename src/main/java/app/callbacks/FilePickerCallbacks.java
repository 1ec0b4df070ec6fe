/*
 * Holds one Object target and one boolean flag whose roles depend on the method used. As a
 * ScanListener, the target is cast to FileSelectorActivity and the flag decides whether scan
 * events reach the activity's UI handler. dispatch treats the target as a Handler and uses the
 * flag to mark an inline run in progress, while isTextRtl reads it as a K.h_2 and returns the flag
 * as its fallback answer. Each cast throws ClassCastException if the target holds another type, so
 * an instance must only be used through the methods that match what it was built with.
 */
package app.callbacks;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.Fragment;

import app.background.tasks.TaskRunnable;
import com.hy.filepicker.FileSelectorActivity;
import media.scan.ScanListener;

public final class FilePickerCallbacks implements ScanListener {
    public boolean flag;
    public Object target;

    public FilePickerCallbacks() {
    }

    public FilePickerCallbacks(Object obj) {
        this.target = obj;
    }

    public boolean isGuarded() {
        return this.flag;
    }

    public FilePickerCallbacks(Object obj, boolean z3) {
        this.target = obj;
        this.flag = z3;
    }

    public FilePickerCallbacks(K.h_2 heuristic, boolean z3) {
        this(heuristic);
        this.flag = z3;
    }

    public FilePickerCallbacks(String str, boolean z3) {
        this.flag = z3;
        this.target = str;
    }


    public boolean isTextRtl(int count, CharSequence charSequence) {
        // Rejects a null text, a negative count, or a count beyond the text's length; a count of
        // zero skips the scan and falls back to the flag.
        if (charSequence == null || count < 0 || charSequence.length() - count < 0) {
            throw new IllegalArgumentException();
        }
        // A null target returns the flag without scanning; a non-null target that is not a K.h_2
        // makes this cast throw.
        if ((K.h_2) this.target == null) {
            return isGuarded();
        }
        // 0 = right-to-left, 1 = left-to-right, 2 = not yet known
        int direction = 2;
        // Stops at the first character with a strong, embedding or override direction: "abc"
        // yields false, a Hebrew letter first yields true, and "123" never settles, so the flag
        // decides.
        for (int i = 0; i < count && direction == 2; ++i) {
            int directionality = Character.getDirectionality(charSequence.charAt(i));
            direction = directionality != Character.DIRECTIONALITY_LEFT_TO_RIGHT
                    ? (directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT
                            && directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                        ? ((directionality == Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING
                                || directionality == Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE) ? 1
                            : (directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
                                    && directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE ? 2 : 0))
                        : 0)
                    : 1;
        }
        if (direction == 0) return true;
        if (direction != 1) return isGuarded();
        return false;
    }

    public synchronized void dispatch(y1.r_2 resource, boolean postToHandler) {
        // Posts message 1 carrying the resource when asked to, or when an inline run is already in
        // progress; synchronized methods are reentrant, so a call made from inside e() on this
        // thread lands here and is queued instead of nesting.
        if (this.flag || postToHandler) {
            Message message = ((Handler) this.target).obtainMessage(1, resource);
            message.sendToTarget();
        } else {
            // The flag is true only while e() runs inline.
            this.flag = true;
            resource.e();
            this.flag = false;
        }
    }

    @Override
    public void onScanCompleted(int totalMediaDirectories) {
        Log.d("FileSelectorActivity", "Media scan completed. Found " + totalMediaDirectories + " media directories.");
        FileSelectorActivity fileSelectorActivity2 = (FileSelectorActivity) this.target;
        // Scan events reach the activity only when the flag is set; otherwise they are just
        // logged.
        if (this.flag) {
            // The database changed, so every cached listing may be stale.
            fileSelectorActivity2.forceRefresh = true;
            fileSelectorActivity2.uiHandler.post(new SwitchRunnable(this, 1));
        }
    }

    @Override
    public void onError(String errorMessage) {
        Log.e("FileSelectorActivity", "Media scan failed: " + errorMessage);
        FileSelectorActivity fileSelectorActivity2 = (FileSelectorActivity) this.target;
        if (this.flag) {
            fileSelectorActivity2.uiHandler.post(new TaskRunnable(this, errorMessage, 6));
        }
    }

    @Override
    public void onCounts(int n, int n2) {
        Log.d("FileSelectorActivity", "Media scan progress: processed " + n + " directories, found " + n2 + " media directories");
        if (this.flag) {
            FileSelectorActivity fileSelectorActivity = (FileSelectorActivity) this.target;
            // Progress is posted only while the scan dialog exists and is showing, so updates
            // before or after it are dropped.
            if (fileSelectorActivity.scanDialog != null && fileSelectorActivity.scanDialog.isShowing()) {
                fileSelectorActivity.uiHandler.post((Runnable) new ScanProgressUpdater(this, n, n2, 1));
            }
        }
    }

    @Override
    public void onComplete() {
        // Only logs, and the message records the scan's start.
        Log.d("FileSelectorActivity", "Media scan started");
    }


}
