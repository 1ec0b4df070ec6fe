/*
 * Generates and stores a thumbnail for one video on the thumbnail executor. scanDirectory queues
 * it after writing a basic database row for the file. The constructor captures the path, size and
 * modification time from that moment. run makes up to two generation attempts, then writes the
 * thumbnail path and dimensions to the database. Failures are only logged, and the basic row is
 * left as it was.
 */
package media.scan;

import android.util.Log;

import media.thumbnail.ThumbnailResult;

import java.io.File;

public final class ThumbnailTask implements Runnable {
                public final MediaDirScanner scanner;
                public final String path;
                public final long fileSize;
                public final long lastModified;
                public final File file;
                /**
                 * fileSize and lastModified are the values read during the walk and are not read
                 * again here, so they are what gets stored even if the file changes before the
                 * task runs.
                 */
                public ThumbnailTask(MediaDirScanner mediaDirScanner, String str, long j, long j2, File file) {
                                this.scanner = mediaDirScanner;
                                this.path = str;
                                this.fileSize = j;
                                this.lastModified = j2;
                                this.file = file;
                }

                @Override
                public final void run() {
                                long j = this.fileSize;
                                long j2 = this.lastModified;
                                MediaDirScanner mediaDirScanner = this.scanner;
                                String str = "MediaDirScanner";
                                try {
                                                String str2 = this.path;
                                                ThumbnailResult thumbnailResult = null;
                                                int i = 0;
                                                boolean z = false;
                                                // At most two attempts, with a short pause between them
                                                while ((thumbnailResult == null || thumbnailResult.thumbnailPath == null) && i <= 1) {
                                                                // Set on the first pass, which always happens
                                                                // because the condition holds on entry.
                                                                z = true;
                                                                try {
                                                                                // A result whose thumbnailPath is null counts as a
                                                                                // failure, the same as a null result.
                                                                                thumbnailResult = mediaDirScanner.thumbnails.generateThumbnail(str2);
                                                                                if (thumbnailResult == null || thumbnailResult.thumbnailPath == null) {
                                                                                                Log.w(str, "Thumbnail generation failed for " + str2 + ", attempt " + (i + 1));
                                                                                }
                                                                } catch (Exception e) {
                                                                                Log.e(str, "Error generating thumbnail for " + str2, e);
                                                                } catch (Error e2) {
                                                                                Log.e(str, "JNI error generating thumbnail for " + str2, e2);
                                                                                break;
                                                                }
                                                                i++;
                                                                // continue re-tests the loop condition, which then
                                                                // ends the loop. The sleep is reached only after a
                                                                // failed first attempt.
                                                                if ((thumbnailResult != null && thumbnailResult.thumbnailPath != null) || i > 1) {
                                                                                continue;
                                                                }
                                                                try {
                                                                                Thread.sleep(100L);
                                                                } catch (InterruptedException unused) {
                                                                                Thread.currentThread().interrupt();
                                                                                break;
                                                                }
                                                }
                                                // Warns only when no result object came back at all.
                                                // A result with a null thumbnailPath reaches neither
                                                // this log nor the insert below.
                                                if (thumbnailResult == null && z) {
                                                                Log.w(str, "Failed to generate thumbnail after " + i + " attempts for " + str2);
                                                }
                                                if (thumbnailResult != null && thumbnailResult.thumbnailPath != null) {
                                                                // This second insert for the same path comes after
                                                                // the basic row written in scanDirectory and adds
                                                                // the thumbnail path and dimensions.
                                                                mediaDirScanner.database.insertVideoFile(str2, j, j2, (String) thumbnailResult.thumbnailPath, thumbnailResult.width, thumbnailResult.height);
                                                                Log.d(str, "Updated thumbnail path for " + str2 + " with dimensions: " + thumbnailResult.width + "x" + thumbnailResult.height);
                                                                return;
                                                }
                                } catch (Exception e3) {
                                                Log.e(str, "异步处理缩略图出错: " + this.file.getAbsolutePath(), e3);
                                }
                }
}
