/*
 * Walks external storage recursively on a background thread. It records each directory that
 * directly holds video or audio files, and writes a database row for each media file as it goes.
 * startScan resets the counters and hands a kind-1 ScanTask to scanExecutor, which calls
 * scanDirectory from the storage root. scanDirectory passes audio files to scanAudioFile and
 * queues a ThumbnailTask on a second single-thread executor for each video without a usable
 * thumbnail. Start and progress notices reach the listener through ScanTask runnables posted to
 * mainHandler. The scanning flag keeps a second scan from starting while one is marked running.
 */
package media.scan;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.mediapaths.DbThumbnail;
import app.mediapaths.DirectoryEntry;
import app.mediapaths.MediaPathDbHelper;

import media.thumbnail.ThumbnailGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
	* 媒体目录异步扫描器
	* 使用后台线程池进行文件扫描操作，避免阻塞主线程
	* 扫描到的结果将直接写入数据库
	*/
public final class MediaDirScanner {
    /**
     * Extensions are looked up after the file name is lowercased, so every entry here must be
     * lowercase. A file whose extension is in neither this set nor AUDIO_EXTENSIONS is ignored by
     * the scan.
     */
    public static final HashSet VIDEO_EXTENSIONS = new HashSet(Arrays.asList("mp4", "mkv", "avi", "mov", "wmv", "flv", "webm", "m4v", "3gp", "mpeg", "mpg", "ts"));
    public static final HashSet AUDIO_EXTENSIONS = new HashSet(Arrays.asList("mp3", "wav", "ogg", "flac", "aac", "wma", "m4a", "opus", "amr"));
    /**
     * Matched against the lowercased directory name. A match prunes that directory and its whole
     * subtree, so, for example, the Android folder at the storage root is never descended into.
     */
    public static final HashSet SKIP_DIRECTORIES = new HashSet(Arrays.asList("cache", "tmp", ".thumbnails", ".git", ".svn", "Android", "android"));
    /**
     * Both executors are single-threaded. Directory walks run one at a time, and thumbnails are
     * generated one at a time in the order scanDirectory queues them, separately from the walk.
     */
    public final ExecutorService scanExecutor;
    public final ExecutorService thumbnailExecutor;
    public final MediaPathDbHelper database;
    /**
     * Bound to the main looper; the start, progress, result and error runnables are all posted
     * here.
     */
    public final Handler mainHandler;
    public final ThumbnailGenerator thumbnails;
    /**
     * Set true by startScan before any work is queued. While it is true, further startScan calls
     * only log a warning. Progress updates are delivered only while it is true.
     */
    public final AtomicBoolean scanning = new AtomicBoolean(false);
    /**
     * Replaced on each accepted startScan and may be null, in which case ScanTask skips the start
     * and progress callbacks.
     */
    public ScanListener listener;
    /**
     * Reset by startScan and incremented during the walk. directoriesVisited counts every existing
     * readable directory entered, including hidden or skip-listed ones that are then pruned.
     */
    public int directoriesVisited = 0;
    public int mediaDirCount = 0;
    /**
     * Counts every file with a video extension, including ones later skipped for size or already
     * thumbnailed.
     */
    public int videoCount = 0;

				/**
				 * Each instance gets two new single-thread executors, while the database helper
				 * and thumbnail generator come from shared getInstance calls.
				 */
				public MediaDirScanner(AppCompatActivity context) {
                context.getApplicationContext();
                scanExecutor = Executors.newSingleThreadExecutor();
                thumbnailExecutor = Executors.newSingleThreadExecutor();
                mainHandler = new Handler(Looper.getMainLooper());
                database = MediaPathDbHelper.getInstance(context);
                thumbnails = ThumbnailGenerator.getInstance(context);
    }

				/**
				 * Needs a dot after the first character: "clip.mp4" matches, but ".mp4" (dot at
				 * index 0) and "mp4" (no dot) do not. Only the text after the last dot counts, so
				 * "a.mp4.part" gives "part" and is rejected.
				 */
				public static boolean isMediaFile(String filename) {
                if (filename == null || filename.isEmpty()) {
                                return false;
                }
                String lowerName = filename.toLowerCase();
                int lastDotPos = lowerName.lastIndexOf('.');
                if (lastDotPos > 0) {
                                String extension = lowerName.substring(lastDotPos + 1);
                                return VIDEO_EXTENSIONS.contains(extension) || AUDIO_EXTENSIONS.contains(extension);
                }
                return false;
    }

				/**
				 * Accepts audio files from 1024 bytes up to 1073741824 bytes (1 GiB). A 512-byte
				 * file or a 2 GiB file is only logged. No thumbnail work is ever queued for audio.
				 */
				public void scanAudioFile(File file, ArrayList videos) {
                try {
                                String path = file.getAbsolutePath();
                                long fileSize = file.length();
                                long lastModified = file.lastModified();
                                
                                if (fileSize > 1024 * 1024 * 1024 || fileSize < 1024) {
                                                Log.d("MediaDirScanner", "Skipping audio file with unusual size: " + path + " (" + fileSize + " bytes)");
                                                return;
                                }
                                
                                // A file already in the database is added to videos as its stored
                                // entry, and the database is not written again.
                                DbThumbnail existingEntry = database.getVideoFile(path);
                                if (existingEntry != null) {
                                                synchronized (videos) {
                                                                videos.add(existingEntry);
                                                }
                                                Log.d("MediaDirScanner", "Audio file already exists in database: " + path);
                                                return;
                                }
                                
                                // The new entry goes into videos before the database insert. If
                                // the insert throws, the catch below logs it and the entry stays
                                // in the list.
                                DbThumbnail dbEntry = new DbThumbnail(0, 0, path, null);
                                synchronized (videos) {
                                                videos.add(dbEntry);
                                }
                                
                                database.insertVideoFileBasic(path, fileSize, lastModified);
                                Log.d("MediaDirScanner", "Processed audio file: " + path);
                } catch (Exception e) {
                                Log.e("MediaDirScanner", "处理音频文件出错: " + file.getAbsolutePath(), e);
                }
    }

				/**
				 * Depth-first walk. The files directly in dir are handled first, then dir is added
				 * to dirs if any had a media extension, and only then are subdirectories recursed
				 * into. A parent therefore always comes before its media-holding descendants in
				 * dirs. Recursion depth follows directory nesting depth.
				 */
				public void scanDirectory(File dir, ArrayList dirs, ArrayList videos) {
                if (!dir.exists() || !dir.isDirectory() || !dir.canRead()) {
                                return;
                }
                // Counted before the hidden-name and skip-list checks, so pruned directories still
                // count toward progress. Every 100th visit (100, 200, …) posts a kind-2 progress
                // ScanTask to the main thread.
                directoriesVisited++;
                if (directoriesVisited % 100 == 0) {
                                mainHandler.post(new ScanTask(this, 2));
                }
                String dirName = dir.getName();
                // Returning here also drops every subdirectory, because recursion happens only
                // further down. For example, /storage/emulated/0/.hidden/Movies is never visited.
                if (dirName.startsWith(".") || SKIP_DIRECTORIES.contains(dirName.toLowerCase())) {
                                return;
                }
                // listFiles gives null on an I/O error. A null or empty listing ends this branch
                // without recording the directory.
                File[] files = dir.listFiles();
                if (files == null || files.length == 0) {
                                return;
                }
                boolean hasMediaFiles = false;
                for (int i = 0, length = files.length; i < length; i++) {
                                File file = files[i];
                                if (file.isFile()) {
                                                // Same extension rule as isMediaFile, repeated
                                                // inline.
                                                String fileName = file.getName().toLowerCase();
                                                int lastDotPos = fileName.lastIndexOf('.');
                                                if (lastDotPos > 0) {
                                                                String extension = fileName.substring(lastDotPos + 1);
                                                                if (VIDEO_EXTENSIONS.contains(extension) || AUDIO_EXTENSIONS.contains(extension)) {
                                                                                // Set before the size checks and the try, so a
                                                                                // directory is still recorded when its only media
                                                                                // file is later skipped for size or fails with an
                                                                                // exception.
                                                                                hasMediaFiles = true;
                                                                                if (VIDEO_EXTENSIONS.contains(extension)) {
                                                                                                videoCount++;
                                                                                                try {
                                                                                                                String path = file.getAbsolutePath();
                                                                                                                long fileSize = file.length();
                                                                                                                long lastModified = file.lastModified();
                                                                                                                
                                                                                                                // Accepts videos from 10 KiB up to 2 GiB. The 2L
                                                                                                                // keeps the product in long arithmetic: 2 * 1024^3 =
                                                                                                                // 2147483648 exceeds Integer.MAX_VALUE and would
                                                                                                                // wrap negative as an int. continue skips only this
                                                                                                                // file.
                                                                                                                if (fileSize > 2L * 1024 * 1024 * 1024 || fileSize < 10 * 1024) {
                                                                                                                                Log.d("MediaDirScanner", "Skipping video file with unusual size: " + path + " (" + fileSize + " bytes)");
                                                                                                                                continue;
                                                                                                                }
                                                                                                                
                                                                                                                DbThumbnail existingEntry = database.getVideoFile(path);
                                                                                                                // The video is reprocessed when it has no row, when
                                                                                                                // the row has no thumbnail path, or when the
                                                                                                                // thumbnail file is missing or empty. The null
                                                                                                                // checks come first, so new File never gets a null
                                                                                                                // path. For example, a row whose thumbnail file was
                                                                                                                // deleted gets a fresh basic insert and a new
                                                                                                                // thumbnail task.
                                                                                                                if (existingEntry == null || existingEntry.thumbnailPath == null || !new File(existingEntry.thumbnailPath).exists() || new File(existingEntry.thumbnailPath).length() <= 0) {

                                                                                                                                        DbThumbnail dbEntry = new DbThumbnail(0, 0, path, null);
                                                                                                                                        synchronized (videos) {
                                                                                                                                                        videos.add(dbEntry);
                                                                                                                                        }
                                                                                                                                        // The basic row is written on this thread before the
                                                                                                                                        // task is queued, so ThumbnailTask's later insert
                                                                                                                                        // with path and dimensions always comes after it.
                                                                                                                                        database.insertVideoFileBasic(path, fileSize, lastModified);
                                                                                                                                        // videoCount also counts skipped and
                                                                                                                                        // already-thumbnailed videos, so this log appears
                                                                                                                                        // only when a multiple of 50 happens to fall in this
                                                                                                                                        // branch.
                                                                                                                                        if (videoCount % 50 == 0) {
                                                                                                                                                        Log.d("MediaDirScanner", "已处理 " + videoCount + " 个视频文件");
                                                                                                                                        }
                                                                                                                                        // Thumbnail work runs on thumbnailExecutor and may
                                                                                                                                        // still be pending after the walk itself has
                                                                                                                                        // finished and posted its result.
                                                                                                                                        thumbnailExecutor.execute(new ThumbnailTask(this, path, fileSize, lastModified, file));
                                                                                                                } else {
                                                                                                                                synchronized (videos) {
                                                                                                                                                videos.add(existingEntry);
                                                                                                                                }
                                                                                                                                Log.d("MediaDirScanner", "Using existing thumbnail for: " + path);
                                                                                                                }
                                                                                                } catch (Exception e) {
                                                                                                                Log.e("MediaDirScanner", "处理视频文件出错: " + file.getAbsolutePath(), e);
                                                                                                } catch (Error e) {
                                                                                                                Log.e("MediaDirScanner", "JNI错误处理视频文件: " + file.getAbsolutePath(), e);
                                                                                                }
                                                                                } else if (AUDIO_EXTENSIONS.contains(extension)) {
                                                                                                scanAudioFile(file, videos);
                                                                                }
                                                                }
                                                }
                                }
                }
                // Only directories with at least one media-extension file directly inside are
                // recorded, with their absolute path and modification time. Media that sits only
                // in subfolders does not count for the parent.
                if (hasMediaFiles) {
                                mediaDirCount++;
                                dirs.add(new DirectoryEntry(dir.getAbsolutePath(), dir.lastModified()));
                }
                // A second pass over the same listing handles recursion. Each child call re-checks
                // existence and readability, so an unreadable child is skipped silently.
                for (int i = 0, length = files.length; i < length; i++) {
                                File file = files[i];
                                if (file.isDirectory()) {
                                                scanDirectory(file, dirs, videos);
                                }
                }
    }

				/**
				 * If a scan is marked running, the call only logs a warning and the new listener
				 * is not installed. Otherwise the counters are reset before anything is queued.
				 * The kind-0 notice is posted to the main thread before the kind-1 walk is
				 * submitted to the scan executor.
				 */
				public void startScan(ScanListener scanListener) {
                if (scanning.get()) {
                                Log.w("MediaDirScanner", "Scan already in progress");
                                return;
                }
                this.listener = scanListener;
                scanning.set(true);
                directoriesVisited = 0;
                mediaDirCount = 0;
                videoCount = 0;
                mainHandler.post(new ScanTask(this, 0));
                ScanTask task = new ScanTask(this, 1);
                scanExecutor.execute(task);
    }
}
