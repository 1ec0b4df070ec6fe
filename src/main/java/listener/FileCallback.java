/*
 * Lets long-running work on one file report how far it has got.
 */
package listener;

/**
 * Progress of work on one file (FileSelectorActivity.extractAudio), in percent from 0 to 100.
 */
public interface FileCallback {
    void onProgress(int percent);
}
