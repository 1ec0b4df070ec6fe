/*
 * The search screen's counterpart of the browser's audio dialog: fewer details, the same shared
 * dialog routine, run on the UI thread.
 */
package app.callbacks;

import com.hy.filepicker.FileSearchActivity;
import com.hy.filepicker.R;

/**
 * Shows the audio details MetadataLoadTask2 (mode 0) read, in a dialog on the UI thread.
 */
public final class AudioInfoTask implements Runnable {
    public final FileSearchActivity activity;
    public final String name;
    public final String path;
    public final String size;
    public final String duration;
    public final String bitrate;
    public final String sampleRate;
    public final String modified;

    public AudioInfoTask(FileSearchActivity activity, String name, String path, String size, String duration, String bitrate, String sampleRate, String modified) {
        this.activity = activity;
        this.name = name;
        this.path = path;
        this.size = size;
        this.duration = duration;
        this.bitrate = bitrate;
        this.sampleRate = sampleRate;
        this.modified = modified;
    }

    @Override
    public void run() {
        // Seven values in placeholder order; the search format has no title, artist or album
        // slots, so it differs from the browser's audio format.
        FileInfoRunnable.showDetails(activity, R.string.audio_details_title, R.string.search_audio_details_format,
                name, path, size, duration, bitrate, sampleRate, modified);
    }
}
