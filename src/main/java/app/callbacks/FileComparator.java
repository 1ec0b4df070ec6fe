/*
 * Sorts files for the list by one of two rules chosen by mode.
 */
package app.callbacks;

import java.io.File;
import java.util.Comparator;

/**
 * Orders of the file list. Mode 0 (DATE): newest first, then by name. Every other mode (the
 * three DEFAULT groups and NAME): by name, ignoring case, exact name breaking ties.
 */
public final class FileComparator implements Comparator<File> {
    public final int mode;

    public FileComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(File a, File b) {
        if (mode == 0) {
            // Putting b before a makes larger timestamps sort first; equal times fall through to
            // the name rule.
            int byDate = Long.compare(b.lastModified(), a.lastModified());
            if (byDate != 0) {
                return byDate;
            }
        }
        int byName = String.CASE_INSENSITIVE_ORDER.compare(a.getName(), b.getName());
        // The case-sensitive tie-break keeps distinct names such as a.txt and A.txt from comparing
        // equal.
        return byName != 0 ? byName : a.getName().compareTo(b.getName());
    }
}
