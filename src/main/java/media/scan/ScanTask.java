/*
 * A single Runnable class covers three scanner jobs, chosen by kind. Kind 0 calls onComplete on
 * the listener, if any. Kind 1 runs the whole walk from external storage and stores the
 * directories found. Any other value reports progress counts. Kinds 0 and 2 are posted to the main
 * handler by MediaDirScanner, while kind 1 runs on the scan executor and posts its outcome back
 * through ScanResultTask or TaskRunnable.
 */
package media.scan;

import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import app.background.tasks.ScanResultTask;
import app.background.tasks.TaskRunnable;

import java.io.File;
import java.util.ArrayList;

public final class ScanTask implements Runnable {
                public final MediaDirScanner scanner;
                /**
                 * The value 0, 1 or anything else (MediaDirScanner uses 2) selects the branch in
                 * run.
                 */
                public final int kind;
                public ScanTask(MediaDirScanner mediaDirScanner, int i) {
                                this.kind = i;
                                this.scanner = mediaDirScanner;
                }

                @Override
                public final void run() {
                                MediaDirScanner mediaDirScanner = this.scanner;
                                switch (kind) {
                                                case 0:
                                                                if (mediaDirScanner.listener != null) {
                                                                                mediaDirScanner.listener.onComplete();
                                                                                return;
                                                                }
                                                                return;
                                                case 1:
                                                                Handler handler = mediaDirScanner.mainHandler;
                                                                try {
                                                                                // The walk starts at the external storage root. The
                                                                                // first list collects directory entries, which are
                                                                                // persisted; the second collects per-file entries
                                                                                // and is used here only for the count in the log.
                                                                                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                                                                                ArrayList arrayList = new ArrayList();
                                                                                ArrayList arrayList2 = new ArrayList();
                                                                                mediaDirScanner.scanDirectory(externalStorageDirectory, arrayList, arrayList2);
                                                                                // The count passed on is what insertMediaPaths
                                                                                // returns, not the size of the list.
                                                                                int dirCount = mediaDirScanner.database.insertMediaPaths(arrayList);
                                                                                Log.i("MediaDirScanner", "扫描完成：找到 " + dirCount + " 个媒体目录，" + arrayList2.size() + " 个视频文件");
                                                                                // Both the success and failure paths post back
                                                                                // through handler, so whatever those runnables do
                                                                                // happens on the main thread.
                                                                                handler.post(new ScanResultTask(dirCount, 2, mediaDirScanner));
                                                                                return;
                                                                } catch (Exception e) {
                                                                                Log.e("MediaDirScanner", "Error during media directory scan", e);
                                                                                handler.post(new TaskRunnable(mediaDirScanner, e, 8));
                                                                                return;
                                                                }
                                                default:
                                                                // The flag check drops a progress update if scanning
                                                                // is false by the time it runs. Otherwise the
                                                                // counters are read as they stand at that moment.
                                                                if (mediaDirScanner.listener == null || !mediaDirScanner.scanning.get()) {
                                                                                return;
                                                                }
                                                                mediaDirScanner.listener.onCounts(mediaDirScanner.directoriesVisited, mediaDirScanner.mediaDirCount);
                                                                return;
                                }
                }
}
