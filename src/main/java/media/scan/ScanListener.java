/*
 * Callbacks for a scan; ScanTask delivers onComplete at start and onCounts for progress.
 */
package media.scan;

public interface ScanListener {
                void onComplete();

                void onCounts(int directoriesVisited, int mediaDirCount);

                void onError(String errorMessage);

                void onScanCompleted(int mediaDirCount);
}
