/*
 * Runs background work for the file selector in three modes chosen by taskType. Mode 0 calls
 * prepareFile on the current thread and posts the result to the UI thread in a TaskRunnable. Mode
 * 1 reads video resolution and duration; any other value reads audio duration, bitrate, sample
 * rate, title, artist and album. Both metadata modes also collect name, path, formatted size and
 * modification time, release the retriever in finally, and post a FileInfoRunnable or
 * AudioInfoRunnable to the UI thread.
 */
package app.callbacks;

import android.media.MediaMetadataRetriever;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.util.Log;

import com.hy.filepicker.FileSelectorActivity;

import java.io.File;

public final class MetadataLoadTask implements Runnable {
    public final int taskType; // 0: prepare the file, 1: video metadata, other: audio metadata
    public final FileSelectorActivity activity;
    public final File file;

    public MetadataLoadTask(FileSelectorActivity activity, File file, int taskType) {
        this.taskType = taskType;
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0: {
                int i = FileSelectorActivity.INIT_MARKER;
                FileSelectorActivity fileSelectorActivity = activity;
                File file = this.file;
                // prepareFile runs on the thread executing this task. Only the TaskRunnable of
                // type 1 built from its result is posted to the UI thread.
                fileSelectorActivity.runOnUiThread(new TaskRunnable(fileSelectorActivity, fileSelectorActivity.prepareFile(file), file, 1));
                break;
            }
            case 1: {
                int i = FileSelectorActivity.INIT_MARKER;

                FileSelectorActivity fileSelectorActivity = activity;
                fileSelectorActivity.getClass();

                File file = this.file;
                String name = file.getName();
                String path = file.getAbsolutePath();
                String size = Formatter.formatFileSize(fileSelectorActivity, file.length());
                // Both fields start as the same placeholder string resource and keep it if the
                // retriever throws or returns null.
                String resolution = fileSelectorActivity.getString(2131886337);
                String duration = fileSelectorActivity.getString(2131886337);

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);

                    String widthStr = retriever.extractMetadata(18);
                    String heightStr = retriever.extractMetadata(19);
                    // Resolution is set only when both dimensions are present, for example "1920 x
                    // 1080". If either value is missing, the placeholder stays.
                    if (widthStr != null && heightStr != null) {
                        resolution = widthStr + " x " + heightStr;
                    }

                    // The duration in milliseconds becomes h:mm:ss, or m:ss under an hour. For
                    // 3725000 ms: 3725 s, 62 min and 1 h, then 5 s and 2 min after the modulo,
                    // printed as "1:02:05". For 95000 ms the result is "1:35".
                    String durationStr = retriever.extractMetadata(9);
                    if (durationStr != null) {
                        long durationMs = Long.parseLong(durationStr);
                        long seconds = durationMs / 1000;
                        long minutes = seconds / 60;
                        long hours = minutes / 60;
                        seconds %= 60;
                        minutes %= 60;
                        if (hours > 0) {
                            duration = String.format("%d:%02d:%02d", hours, minutes, seconds);
                        } else {
                            duration = String.format("%d:%02d", minutes, seconds);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including a NumberFormatException from a non-numeric
                    // duration, is logged here. Fields not yet set keep their placeholders, and
                    // the result is still posted.
                    Log.e("FileSelectorActivity", "Error retrieving video metadata", e);
                } finally {
                    // release has its own try so that a failure while releasing cannot leave the
                    // finally block and skip posting the result.
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }

                // Date and time use the device's locale formats. For a file that does not exist,
                // lastModified and length both report 0.
                String modificationDate = DateFormat.getDateFormat(fileSelectorActivity).format(file.lastModified()) + " " + DateFormat.getTimeFormat(fileSelectorActivity).format(file.lastModified());
                fileSelectorActivity.runOnUiThread(new FileInfoRunnable(fileSelectorActivity, name, path, size, resolution, duration, modificationDate, 1));

                break;
            }
            default: {
                int i = FileSelectorActivity.INIT_MARKER;
                FileSelectorActivity fileSelectorActivity = activity;
                fileSelectorActivity.getClass();
                File file = this.file;
                String name = file.getName();
                String path = file.getAbsolutePath();
                String size = Formatter.formatFileSize(fileSelectorActivity, file.length());
                // All six audio fields start as the same placeholder resource.
                String duration = fileSelectorActivity.getString(2131886337);
                String bitrate = fileSelectorActivity.getString(2131886337);
                String sampleRate = fileSelectorActivity.getString(2131886337);
                String artist = fileSelectorActivity.getString(2131886337);
                String album = fileSelectorActivity.getString(2131886337);
                String title = fileSelectorActivity.getString(2131886337);

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    // The duration is split the same way as for video, so 245000 ms gives "4:05".
                    // A non-numeric duration is not caught here; it jumps to the outer catch, and
                    // every field read after it keeps its placeholder.
                    String durationMs = retriever.extractMetadata(9);
                    if (durationMs != null) {
                        long millis = Long.parseLong(durationMs);
                        long sec = millis / 1000;
                        long min = sec / 60;
                        long hr = min / 60;
                        sec = sec % 60;
                        min = min % 60;
                        if (hr > 0) {
                            duration = String.format("%d:%02d:%02d", hr, min, sec);
                        } else {
                            duration = String.format("%d:%02d", min, sec);
                        }
                    }
                    String bitrateStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                    if (bitrateStr != null) {
                        // The bitrate parse has its own catch, so a bad value only keeps the
                        // placeholder and the later fields are still read. Integer division turns
                        // 128000 into "128 kbps".
                        try {
                            int bitrateVal = Integer.parseInt(bitrateStr) / 1000;
                            bitrate = bitrateVal + " kbps";
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    String sampleRateStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_SAMPLERATE);
                    if (sampleRateStr != null) {
                        // The sample rate is used exactly as returned, so "44100" becomes "44100
                        // Hz".
                        sampleRate = sampleRateStr + " Hz";
                    }
                    String artistStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    // Artist, album and title replace the placeholder only when they are not
                    // blank, so a tag made of spaces keeps the placeholder.
                    if (artistStr != null && !artistStr.trim().isEmpty()) {
                        artist = artistStr;
                    }
                    String albumStr = retriever.extractMetadata(1);
                    if (albumStr != null && !albumStr.trim().isEmpty()) {
                        album = albumStr;
                    }
                    String titleStr = retriever.extractMetadata(7);
                    if (titleStr != null && !titleStr.trim().isEmpty()) {
                        title = titleStr;
                    }
                } catch (Exception e) {
                    Log.e("FileSelectorActivity", "Error retrieving audio metadata", e);
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }

                String modificationDate = DateFormat.getDateFormat(fileSelectorActivity).format(file.lastModified()) + " " + DateFormat.getTimeFormat(fileSelectorActivity).format(file.lastModified());
                fileSelectorActivity.runOnUiThread(new AudioInfoRunnable(fileSelectorActivity, name, path, size, duration, bitrate, sampleRate, title, artist, album, modificationDate));
            }
        }
    }
}
