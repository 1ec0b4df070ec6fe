/*
 * Carries an audio file's already formatted details from a background load to the UI thread and
 * shows them through the shared details dialog.
 */
package app.callbacks;

import com.hy.filepicker.FileSelectorActivity;
import com.hy.filepicker.R;

/**
 * Shows the details MetadataLoadTask gathered for an audio file in a dialog on the UI thread.
 */
public final class AudioInfoRunnable implements Runnable {
    public final FileSelectorActivity activity;
    public final String name;
    public final String path;
    public final String size;
    public final String duration;
    public final String bitrate;
    public final String sampleRate;
    public final String title;
    public final String artist;
    public final String album;
    public final String modified;

    /**
     * All values arrive as ready text; nothing here parses or formats them.
     */
    public AudioInfoRunnable(FileSelectorActivity activity, String name, String path, String size, String duration, String bitrate, String sampleRate, String title, String artist, String album, String modified) {
        this.activity = activity;
        this.name = name;
        this.path = path;
        this.size = size;
        this.duration = duration;
        this.bitrate = bitrate;
        this.sampleRate = sampleRate;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.modified = modified;
    }

    @Override
    public void run() {
        // The varargs fill the format string's placeholders in this order, name through modified,
        // so adding or reordering a field means changing the resource in step.
        FileInfoRunnable.showDetails(activity, R.string.audio_details_title, R.string.audio_details_format,
                name, path, size, duration, bitrate, sampleRate, title, artist, album, modified);
    }
}
