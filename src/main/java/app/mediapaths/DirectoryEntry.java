/*
 * An immutable pair of a media folder's path and its modification time, passed from the scanner to
 * the database insert.
 */
package app.mediapaths;

/**
 * A directory that holds media, with its last-modified time, as the scanner hands it to
 * insertMediaPaths.
 */
public final class DirectoryEntry {
    public final String path;
    public final long modifiedTime;

    public DirectoryEntry(String path, long modifiedTime) {
        this.path = path;
        this.modifiedTime = modifiedTime;
    }
}
