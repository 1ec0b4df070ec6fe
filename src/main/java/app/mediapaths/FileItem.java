/*
 * An immutable holder for one history record; when its row is tapped, only path is passed on to
 * playback.
 */
package app.mediapaths;

/**
 * One playback_history record: the played file, when it was last played, how often, its
 * thumbnail image (may be null) and the title shown for it.
 */
public final class FileItem {
    public final String path;
    public final long lastPlayTime;
    public final int playCount;
    public final String thumbnailPath;
    public final String title;

    /**
     * All five values are fixed here, and the holder has no setters.
     */
    public FileItem(String path, long lastPlayTime, int playCount, String thumbnailPath, String title) {
        this.path = path;
        this.lastPlayTime = lastPlayTime;
        this.playCount = playCount;
        this.thumbnailPath = thumbnailPath;
        this.title = title;
    }
}
