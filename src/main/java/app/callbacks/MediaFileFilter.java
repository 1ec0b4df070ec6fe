/*
 * Filters file listings in two modes. Type 1 accepts directories whose names do not start with a
 * dot. Type 0 and every other value accept only non-directory entries that
 * MediaDirScanner.isMediaFile recognises by their name.
 */
package app.callbacks;

import com.hy.filepicker.FileSelectorActivity;
import media.scan.MediaDirScanner;

import java.io.File;
import java.io.FileFilter;

public final class MediaFileFilter implements FileFilter {
    public final int type;

    public MediaFileFilter(int type) {
        this.type = type;
    }

    @Override
    public final boolean accept(File file) {
        boolean res = false;
        switch (type) {
            case 0: {
                int i = FileSelectorActivity.INIT_MARKER;
                if (!file.isDirectory() && MediaDirScanner.isMediaFile(file.getName())) {
                    res = true;
                }
                break;
            }
            case 1: {
                int i = FileSelectorActivity.INIT_MARKER;
                // A directory named ".thumbnails" is rejected here, while one named "Music" is
                // accepted.
                if (file.isDirectory() && !file.getName().startsWith(".")) {
                    res = true;
                }
                break;
            }
            default: {
                int i = FileSelectorActivity.INIT_MARKER;
                if (!file.isDirectory() && MediaDirScanner.isMediaFile(file.getName())) {
                    res = true;
                }
                break;
            }
        }
        return res;
    }
}
