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

/**
 * What target and flag mean depends on the method in use. Each method casts target to the type it
 * needs, so an instance built for one role throws ClassCastException in another.
 */
public final class FilePickerCallbacks implements ScanListener, j.u_2 {
    public boolean flag;
    public Object target;

    public FilePickerCallbacks() {
    }

    /**
     * With z3 the hosting activity is tried first, then the parent fragment. With neither, an
     * IllegalStateException is thrown.
     */
    public static androidx.biometric.v_2 getViewModel(Fragment fragment, boolean z3) {
        androidx.lifecycle.W_2 activity = z3 ? fragment.getActivity() : null;
        if (activity == null) {
            activity = fragment.getParentFragment();
        }
        if (activity != null) {
            return (androidx.biometric.v_2) new b1.d_2(activity).s(androidx.biometric.v_2.class);
        }
        throw new IllegalStateException("view model not found");
    }

    @Override
    public void a(j.j_2 menu, boolean closing) {
        // flag blocks reentry: a nested call made while this close is in progress returns at once.
        if (this.flag) {
            return;
        }
        this.flag = true;
        androidx.appcompat.app.Q_2 appCompatActivity = (androidx.appcompat.app.Q_2) this.target;
        ActionMenuView actionMenuView = appCompatActivity.a.a.a;
        if (actionMenuView != null) {
            androidx.appcompat.widget.m presenter = actionMenuView.w;
            if (presenter != null) {
                presenter.d();
                j.t_2 popup = presenter.w;
                if (popup != null && popup.b()) {
                    popup.i.dismiss();
                }
            }
        }
        appCompatActivity.b.onPanelClosed(108, menu);
        this.flag = false;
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

    /**
     * target must be the fragment manager. When it is null or K() is true, this logs an error and
     * starts nothing.
     */
    public void authenticate(androidx.biometric.r_2 promptInfo) {
        androidx.fragment.app.W_2 fragmentManager = (androidx.fragment.app.W_2) this.target;
        if (fragmentManager == null) {
            Log.e("BiometricPromptCompat", "Unable to start authentication. Client fragment manager was null.");
            return;
        }
        if (fragmentManager.K()) {
            Log.e("BiometricPromptCompat", "Unable to start authentication. Called after onSaveInstanceState().");
            return;
        }
        // An existing fragment under this tag is reused, and its arguments keep the
        // "host_activity" value it was created with.
        androidx.biometric.n_2 biometricFragment = (androidx.biometric.n_2) fragmentManager.B("androidx.biometric.BiometricFragment");
        if (biometricFragment == null) {
            biometricFragment = new androidx.biometric.n_2();
            Bundle bundle = new Bundle();
            bundle.putBoolean("host_activity", this.flag);
            biometricFragment.setArguments(bundle);
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
            transaction.c(0, biometricFragment, "androidx.biometric.BiometricFragment", 1);
            transaction.e(true);
            fragmentManager.x(true);
            fragmentManager.C();
        }
        androidx.biometric.v_2 viewModel = biometricFragment.a;
        viewModel.f = promptInfo;
        int authenticators = promptInfo.d;
        // A value of 0 is replaced by 255 before the SDK check below.
        if (authenticators == 0) {
            authenticators = 255;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 23 && sdkInt < 30 && authenticators == 15) {
            viewModel.g = m0.G_2.f();
        } else {
            viewModel.g = null;
        }
        if (biometricFragment.h()) {
            biometricFragment.a.k = biometricFragment.getString(2131886240);
        } else {
            biometricFragment.a.k = null;
        }
        Context context = biometricFragment.getContext();
        // True only on SDK 29 when none of "has_fingerprint", "has_face" and "has_iris" is true.
        // Each falls back to its package-manager check when absent from the arguments.
        boolean noBiometricHardware = sdkInt == 29
                && !biometricFragment.getArguments().getBoolean("has_fingerprint",
                        sdkInt >= 23 && context != null && context.getPackageManager() != null
                        && androidx.biometric.G_2.a(context.getPackageManager()))
                && !biometricFragment.getArguments().getBoolean("has_face",
                        sdkInt >= 29 && context != null && context.getPackageManager() != null
                        && androidx.biometric.H.a(context.getPackageManager()))
                && !biometricFragment.getArguments().getBoolean("has_iris",
                        sdkInt >= 29 && context != null && context.getPackageManager() != null
                        && androidx.biometric.H.b(context.getPackageManager()));
        if (!noBiometricHardware
                && (!biometricFragment.h() || new J2.b_2(new C1.f_2(context, 5)).i(255) == 0)) {
            if (biometricFragment.a.p) {
                biometricFragment.b.postDelayed(new androidx.biometric.m(biometricFragment), 600L);
                return;
            }
            biometricFragment.o();
            return;
        }
        biometricFragment.a.n = true;
        biometricFragment.j();
    }

    /**
     * The first strong character among the first count characters decides the direction. It throws
     * for null text, a negative count or a count past the end. A null target or no strong
     * character returns isGuarded(). Example: "12 abc" skips digits and space, and 'a' gives
     * false.
     */
    public boolean isTextRtl(int count, CharSequence charSequence) {
        if (charSequence == null || count < 0 || charSequence.length() - count < 0) {
            throw new IllegalArgumentException();
        }
        if ((K.h_2) this.target == null) {
            return isGuarded();
        }
        // 0 = right-to-left, 1 = left-to-right, 2 = not yet known
        int direction = 2;
        for (int i = 0; i < count && direction == 2; ++i) {
            int n2 = Character.getDirectionality(charSequence.charAt(i));
            // Java directionality codes: 0 (L) and 14/15 (LRE/LRO) mean left-to-right; 1 (R), 2
            // (AL) and 16/17 (RLE/RLO) mean right-to-left; all others stay unknown.
            direction = n2 != 0 ? (n2 != 1 && n2 != 2 ? ((n2 == 14 || n2 == 15) ? 1 : (n2 != 16 && n2 != 17 ? 2 : 0)) : 0) : 1;
        }
        if (direction == 0) return true;
        if (direction != 1) return isGuarded();
        return false;
    }

    /**
     * target must be a Handler. A nested call made during an inline dispatch sees flag set and is
     * posted as message 1 instead of recursing. postToHandler always posts, and synchronized keeps
     * the check and set of flag atomic across threads.
     */
    public synchronized void dispatch(y1.r_2 resource, boolean postToHandler) {
        if (this.flag || postToHandler) {
            Message message = ((Handler) this.target).obtainMessage(1, (Object) resource);
            message.sendToTarget();
        } else {
            this.flag = true;
            resource.e();
            this.flag = false;
        }
    }

    @Override
    public boolean o(j.j_2 menu) {
        ((androidx.appcompat.app.Q_2) this.target).b.onMenuOpened(108, menu);
        return true;
    }

    @Override
    public void onScanCompleted(int totalMediaDirectories) {
        Log.d("FileSelectorActivity", "Media scan completed. Found " + totalMediaDirectories + " media directories.");
        FileSelectorActivity fileSelectorActivity2 = (FileSelectorActivity) this.target;
        if (this.flag) {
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
            // Progress is posted only while the scan dialog is showing.
            if (fileSelectorActivity.scanDialog != null && fileSelectorActivity.scanDialog.isShowing()) {
                fileSelectorActivity.uiHandler.post((Runnable) new ScanProgressUpdater(this, n, n2, 1));
            }
        }
    }

    @Override
    public void onComplete() {
        Log.d("FileSelectorActivity", "Media scan started");
    }


}
