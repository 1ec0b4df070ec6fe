/*
 * Lets a screen act on the answer to its storage permission request.
 */
package permissions;

/**
 * Answer to a storage permission request (PermissionHelper.handlePermissionResult): granted opens the
 * screen's file work, refused cancels it.
 */
public interface PermissionCallback {
    void openFileSelector();

    void cancelFileSearch();
}
