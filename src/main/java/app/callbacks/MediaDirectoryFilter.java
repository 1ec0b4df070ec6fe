/*
 * Decides for each entry whether a folder listing keeps it, using the flags and path sets captured
 * when the load began.
 */
package app.callbacks;

import com.hy.filepicker.FileSelectorActivity;
import media.scan.MediaDirScanner;

import java.io.File;
import java.io.FileFilter;
import java.util.HashSet;

/**
 * Listing filter of DirectoryLoader. Hidden entries are always left out. With the activity's
 * media filter off everything else is kept. With it on, files must be media files and folders
 * must hold media (themselves or below) according to the media database: looked up in the batch
 * result when batching ran, else in the child paths found for the listed folder, and, when
 * batching is disabled, asked of the database folder by folder.
 */
public final class MediaDirectoryFilter implements FileFilter {
    public final FileSelectorActivity activity;
    /**
     * useBatchResult and batchEnabled together choose which folder lookup applies; the sets are
     * only read, never changed here.
     */
    public final boolean useBatchResult;
    public final HashSet<String> batchMediaPaths;
    public final HashSet<String> mediaPaths;
    public final boolean batchEnabled;

    public MediaDirectoryFilter(FileSelectorActivity activity, boolean useBatchResult, HashSet<String> batchMediaPaths, HashSet<String> mediaPaths, boolean batchEnabled) {
        this.activity = activity;
        this.useBatchResult = useBatchResult;
        this.batchMediaPaths = batchMediaPaths;
        this.mediaPaths = mediaPaths;
        this.batchEnabled = batchEnabled;
    }

    @Override
    public boolean accept(File file) {
        // Checked before the filter flag, so dot files stay hidden even with the media filter off.
        if (file.getName().startsWith(".")) {
            return false;
        }
        if (!activity.mediaFilterEnabled) {
            return true;
        }
        if (!file.isDirectory()) {
            // Files are judged by name alone; neither their content nor the database is read.
            return MediaDirScanner.isMediaFile(file.getName());
        }
        String path = file.getAbsolutePath();
        if (useBatchResult) {
            return batchMediaPaths.contains(path);
        }
        if (mediaPaths.contains(path)) {
            return true;
        }
        // With batching enabled, a folder absent from mediaPaths is dropped without a query; only
        // with batching disabled does each such folder cost a database lookup.
        return !batchEnabled && activity.mediaDbHelper.hasMediaInPathOrSubdirectories(path);
    }
}
