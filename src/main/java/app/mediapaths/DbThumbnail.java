/*
 * An immutable holder that the database readers fill from one video_files row; all four fields are
 * fixed at construction.
 */
package app.mediapaths;

/**
 * One row of video_files as the readers hand it out: the media file's path, its thumbnail image
 * (null when none was made yet) and the thumbnail's size in pixels (0 when unknown).
 */
public final class DbThumbnail {
    public final int width;
    public final int height;
    public final String path;
    public final String thumbnailPath;

    /**
     * Width and height come first and path second; swapping the two strings would still compile.
     */
    public DbThumbnail(int width, int height, String path, String thumbnailPath) {
        this.width = width;
        this.height = height;
        this.path = path;
        this.thumbnailPath = thumbnailPath;
    }
}
