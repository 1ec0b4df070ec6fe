/*
 * Lets one storage permission check either resume a screen or close it.
 */
package access;

/**
 * What a screen does once PermissionHelper.ensurePermissions knows its storage access: refreshList
 * when it may read storage, abortAndClose when there is nothing it can show.
 */
public interface AccessCallback {
    void refreshList();

    void abortAndClose();
}
