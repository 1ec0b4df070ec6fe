/*
 * Validates the typed name, renames the file on disk, then refreshes whichever screen opened the
 * dialog; every failure ends with a toast and leaves the file as it was.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.hy.filepicker.FileSearchActivity;
import com.hy.filepicker.FileSelectorActivity;
import com.hy.filepicker.R;

import java.io.File;

/**
 * OK button of the rename dialog. The typed name gets the file's old extension back, the file is
 * renamed in its folder, and the list is refreshed: mode 0 reruns FileSearchActivity's search,
 * any other mode reloads FileSelectorActivity's current folder.
 */
public final class RenameClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    /**
     * Appended verbatim, so it carries its own dot: clip plus .mp4 gives clip.mp4, and an empty
     * extension gives a bare name.
     */
    public final String extension;
    public final AppCompatActivity activity;
    public final EditText editText;
    public final File file;

    public RenameClickListener(int mode, String extension, AppCompatActivity activity, EditText editText, File file) {
        this.mode = mode;
        this.extension = extension;
        this.activity = activity;
        this.editText = editText;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String baseName = editText.getText().toString().trim();
        if (baseName.isEmpty()) {
            Toast.makeText(activity, R.string.filename_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The target stays in the file's own folder; only the name changes.
        File target = new File(file.getParentFile(), baseName + extension);
        // If the name is unchanged, nothing is done and no toast is shown.
        if (target.getAbsolutePath().equals(file.getAbsolutePath())) {
            return;
        }
        // An existing target stops here with its own message, before renameTo is tried.
        if (target.exists()) {
            Toast.makeText(activity, R.string.file_already_exists, Toast.LENGTH_SHORT).show();
            return;
        }
        // renameTo signals failure by returning false, and the file then keeps its old name.
        if (!file.renameTo(target)) {
            Toast.makeText(activity, R.string.rename_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(activity, R.string.rename_success, Toast.LENGTH_SHORT).show();
        // Mode 0 means activity is a FileSearchActivity; any other mode casts it to
        // FileSelectorActivity.
        if (mode == 0) {
            FileSearchActivity search = (FileSearchActivity) activity;
            // The search reads the media database, so the file's row follows it to the new name.
            search.mediaDbHelper.deleteVideoFile(file.getAbsolutePath());
            // length and lastModified are read from target after the rename, so the new row
            // describes the moved file.
            search.mediaDbHelper.insertVideoFileBasic(target.getAbsolutePath(), target.length(), target.lastModified());
            String query = search.searchInput.getText().toString().trim();
            if (!query.isEmpty()) {
                search.performSearch(query);
            }
        } else {
            FileSelectorActivity selector = (FileSelectorActivity) activity;
            // Without a current folder, nothing is reloaded.
            if (selector.currentDirectory != null) {
                selector.forceRefresh = true;
                selector.loadDirectory(selector.currentDirectory);
            }
        }
    }
}
