/*
 * The immutable result of one generation; width and height are those of the written image after
 * any scaling, not of the video.
 */
package media.thumbnail;

/**
 * A thumbnail the generator wrote: the image file's path and its size in pixels.
 */
public final class ThumbnailResult {
    public final String thumbnailPath;
    public final int width;
    public final int height;

    public ThumbnailResult(String thumbnailPath, int width, int height) {
        this.thumbnailPath = thumbnailPath;
        this.width = width;
        this.height = height;
    }
}
