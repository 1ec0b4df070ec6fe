/*
 * Checks and requests the two storage permissions as one group. ensurePermissions either proceeds
 * at once or starts the system request under REQUEST_STORAGE. The activity must then pass its
 * onRequestPermissionsResult arguments to handlePermissionResult, which calls the matching
 * PermissionCallback method.
 */
package permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import access.AccessCallback;

/**
 * Storage permissions of the media screens: asks for the missing ones and hands the answer on.
 */
public final class PermissionHelper {
    /**
     * The request code that marks an answer as belonging to this helper.
     */
    public static final int REQUEST_STORAGE = 1001;
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Only static methods are used; no instances are made.
     */
    private PermissionHelper() {
    }

    public static boolean hasStoragePermissions(Activity activity) {
        for (String permission : STORAGE_PERMISSIONS) {
            // A single missing permission is enough to report false.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * With every storage permission granted the callback refreshes at once; otherwise the system asks
     * the user and the answer comes back through the activity's onRequestPermissionsResult.
     */
    public static void ensurePermissions(Activity activity, AccessCallback callback) {
        if (hasStoragePermissions(activity)) {
            callback.refreshList();
        } else {
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_STORAGE);
        }
    }

    /**
     * Answers of other requests are ignored. Every permission must be granted to go on.
     */
    public static void handlePermissionResult(int requestCode, int[] grantResults, PermissionCallback callback) {
        if (requestCode != REQUEST_STORAGE) {
            return;
        }
        // An empty result array counts as refused. Otherwise every entry must be granted, so
        // {GRANTED, DENIED} calls cancelFileSearch.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.openFileSelector();
        } else {
            callback.cancelFileSearch();
        }
    }
}
