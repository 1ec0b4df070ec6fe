/*
 * Makes a cached JPEG thumbnail for a video path. readFrame grabs a frame; generateThumbnail
 * shrinks it, writes it under the app's files directory and calls store to put its path and size
 * on the matching database row. One instance per process, bound to the application context, is
 * shared through getInstance. Every failure ends in a null result rather than an exception.
 */
package media.thumbnail;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import app.mediapaths.MediaPathDbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The thumbnail generator: takes a frame of a video with MediaMetadataRetriever, writes it as a JPEG
 * in the app's own storage and records it on the video's video_files row, so lists find it again.
 */
public final class ThumbnailGenerator {
    public static final String DIRECTORY = "thumbnails";
    /** The frame is taken one second in, where a first black frame is already past. */
    public static final long FRAME_TIME_US = 1_000_000L;
    /** Longer side of the written image, in pixels. */
    public static final int MAX_SIDE = 512;

    private static ThumbnailGenerator instance;

    public final Context context;
    public final File directory;

    private ThumbnailGenerator(Context context) {
        this.context = context;
        this.directory = new File(context.getFilesDir(), DIRECTORY);
    }

    public static synchronized ThumbnailGenerator getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton does not hold on to the context
            // passed in.
            instance = new ThumbnailGenerator(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Null when the file is missing, has no frame or the image cannot be written.
     */
    public ThumbnailResult generateThumbnail(String videoPath) {
        File video = new File(videoPath);
        // Directories and missing paths are rejected here, before any decoding.
        if (!video.isFile()) {
            return null;
        }
        Bitmap frame = readFrame(videoPath);
        if (frame == null) {
            Log.w("ThumbnailGenerator", "No frame for " + videoPath);
            return null;
        }
        // Only shrinks, never enlarges: a 1920 x 1080 frame gets a scale of 0.2667 and becomes 512
        // x 288, while a 320 x 180 frame stays as it is.
        float scale = Math.min(1f, MAX_SIDE / (float) Math.max(frame.getWidth(), frame.getHeight()));
        Bitmap image = scale < 1f
                ? Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
                        Math.max(1, Math.round(frame.getHeight() * scale)), true)
                : frame;
        // The directory is made on first use; if it cannot be created, the result is null.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            return null;
        }
        // The name joins the path's hash and the file's modification time in hex. A changed video
        // therefore gets a new file name, while an unchanged one overwrites the same file.
        File out = new File(directory, "thumb_" + Integer.toHexString(videoPath.hashCode())
                + "_" + Long.toHexString(video.lastModified()) + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            // compress returning false also yields null; the try block closes the stream either
            // way.
            if (!image.compress(Bitmap.CompressFormat.JPEG, 85, stream)) {
                return null;
            }
        } catch (IOException e) {
            Log.e("ThumbnailGenerator", "Cannot write " + out, e);
            return null;
        }
        ThumbnailResult result = new ThumbnailResult(out.getAbsolutePath(), image.getWidth(), image.getHeight());
        store(videoPath, result);
        return result;
    }

    private static Bitmap readFrame(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Falls back to any frame the retriever picks when no frame is found at the one-second
            // point.
            Bitmap frame = retriever.getFrameAtTime(FRAME_TIME_US, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            return frame != null ? frame : retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            Log.e("ThumbnailGenerator", "Cannot read " + videoPath, e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing is left to free.
            }
        }
    }

    /** Only a row the video already has is updated; the scanner adds rows. */
    private void store(String videoPath, ThumbnailResult result) {
        ContentValues values = new ContentValues();
        values.put("thumbnail_path", result.thumbnailPath);
        values.put("thumbnail_width", result.width);
        values.put("thumbnail_height", result.height);
        try {
            // When no row has this path, update changes nothing, and generateThumbnail still
            // returns the result.
            MediaPathDbHelper.getInstance(context).getWritableDatabase()
                    .update("video_files", values, "video_path = ?", new String[]{videoPath});
        } catch (RuntimeException e) {
            Log.e("ThumbnailGenerator", "Cannot record the thumbnail of " + videoPath, e);
        }
    }
}
