/*
 * Builds the filtered, sorted listing of one directory on a background thread and hands it to the
 * UI thread. When the activity's media filter is on, it first reads the media_paths SQLite table
 * to collect media-bearing child paths of the directory, and possibly the directory itself. For
 * directories with more than 50 entries it also runs one batched query that marks which
 * subdirectories hold media. Both path sets go to MediaDirectoryFilter, which decides which
 * entries of a second listFiles call survive. The survivors are sorted by the activity's
 * sortOrder, wrapped as FileItem, stored in the activity's caches under cacheKey and posted
 * through DirectoryResultRunnable, with most steps timed and logged.
 */
package app.callbacks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.util.Log;

import app.mediapaths.MediaPathDbHelper;
import com.hy.filepicker.FileSelectorActivity;
import files.browser.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public final class DirectoryLoader implements Runnable {
    public final FileSelectorActivity activity;
    public final File directory;
    /**
     * Key under which the result is written to both activity caches, and the key handed to the
     * result runnable.
     */
    public final String cacheKey;
    /**
     * Allows the batched subdirectory query for large directories; it is also passed on to the
     * filter.
     */
    public final boolean batchEnabled;
    /**
     * Not read here except to forward it to DirectoryResultRunnable at the end.
     */
    public final long startTime;

    public DirectoryLoader(FileSelectorActivity activity, File directory, String cacheKey, boolean batchEnabled, long startTime) {
        this.activity = activity;
        this.directory = directory;
        this.cacheKey = cacheKey;
        this.batchEnabled = batchEnabled;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        FileSelectorActivity activity = this.activity;
        Log.d("FileSelectorPerf", "=== BACKGROUND THREAD START ===");
        long threadStartTime = SystemClock.elapsedRealtime();
        // Receives the final FileItems in display order; this same list is cached and delivered to
        // the UI.
        final ArrayList<FileItem> list2 = new ArrayList<>();
        // Media directories found by the lookup below; it stays empty when the media filter is off
        // and is handed to the filter as is.
        HashSet<String> all_paths = new HashSet<>();
        
        long mediaDirsStart = SystemClock.elapsedRealtime();
        if (activity.mediaFilterEnabled) {
            Log.d("FileSelectorPerf", "Starting media directories lookup...");
            long mediaDirLookupStart = SystemClock.elapsedRealtime();
            MediaPathDbHelper mediaPathDb = activity.mediaDbHelper;
            String absolutePath = this.directory.getAbsolutePath();
            long subdirsStart = SystemClock.elapsedRealtime();
            Log.d("MediaPathDbPerf", "=== getMediaSubdirectoriesOptimized START === for: " + absolutePath);
            ArrayList<String> subdirectories = new ArrayList<>();
            SQLiteDatabase readableDatabase = mediaPathDb.getReadableDatabase();
            // The trailing slash keeps sibling names out of the match: for "/sdcard/DCIM" the
            // pattern "/sdcard/DCIM/%" does not match "/sdcard/DCIM2/x".
            String prefix = absolutePath.endsWith("/") ? absolutePath : absolutePath.concat("/");
            Log.d("MediaPathDbPerf", "Optimized SQL Query: SELECT path FROM media_paths WHERE path LIKE ? AND path != ?");
            Log.d("MediaPathDbPerf", "Query params: [" + prefix + "%, " + absolutePath + "]");
            long queryStart = SystemClock.elapsedRealtime();
            // A set, because many deep rows collapse to the same child and each child must appear
            // once.
            HashSet<String> childPaths = new HashSet<>();
            // "path != ?" drops the directory's own row; it is added back below only if
            // mediaPathExists reports it.
            try (Cursor cursor = readableDatabase.rawQuery("SELECT path FROM media_paths WHERE path LIKE ? AND path != ?",
                    new String[]{prefix + "%", absolutePath})) {
                Log.d("MediaPathDbPerf", "Optimized database query execution time: " + (SystemClock.elapsedRealtime() - queryStart) + "ms");
                long processStart = SystemClock.elapsedRealtime();
                int prefixLength = prefix.length();
                int recordCount = 0;
                while (cursor.moveToNext()) {
                    recordCount++;
                    String path = cursor.getString(0);
                    // Rows no longer than the prefix carry no child name and are skipped. LIKE
                    // ignores case and reads '_' and '%' as wildcards, so a row must also really
                    // start with the prefix.
                    if (path.length() > prefixLength && path.startsWith(prefix)) {
                        // Keep only the first path segment below the directory
                        String childName = path.substring(prefixLength);
                        int slashIndex = childName.indexOf('/');
                        if (slashIndex >= 0) {
                            childName = childName.substring(0, slashIndex);
                        }
                        // An empty name comes from a doubled slash, as in "/sdcard//x", where the
                        // remainder starts with '/', so the cut leaves nothing.
                        if (!childName.isEmpty()) {
                            childPaths.add(prefix + childName);
                        }
                    }
                }
                // This check runs inside the try, so its failure is caught like a query failure
                // and the children gathered so far are then not copied.
                if (mediaPathDb.mediaPathExists(absolutePath)) {
                    childPaths.add(absolutePath);
                }
                subdirectories.addAll(childPaths);
                Log.d("MediaPathDbPerf", "Optimized result processing time: " + (SystemClock.elapsedRealtime() - processStart) + "ms");
                Log.d("MediaPathDbPerf", "Total records processed: " + recordCount);
            } catch (Exception e) {
                Log.e("MediaPathDbHelper", "Error getting optimized media subdirectories for: ".concat(absolutePath), e);
                Log.e("MediaPathDbPerf", "Database error in getMediaSubdirectoriesOptimized", e);
            }
            Log.d("MediaPathDbPerf", "=== getMediaSubdirectoriesOptimized END === Total time: " + (SystemClock.elapsedRealtime() - subdirsStart) + "ms, found " + subdirectories.size() + " directories");
            Log.d("FileSelectorPerf", "getMediaSubdirectoriesOptimized() took " + (SystemClock.elapsedRealtime() - mediaDirLookupStart) + "ms, found " + subdirectories.size() + " directories");
            all_paths.addAll(subdirectories);
            long hasMediaStart = SystemClock.elapsedRealtime();
            // A second, separate check: when it reports media in the directory or below, the
            // directory's own path joins all_paths even if the query above did not add it.
            boolean hasMedia = activity.mediaDbHelper.hasMediaInPathOrSubdirectories(this.directory.getAbsolutePath());
            long hasMediaEnd = SystemClock.elapsedRealtime();
            
            Log.d("FileSelectorPerf", "hasMediaInPathOrSubdirectories() took " + (hasMediaEnd - hasMediaStart) + "ms, result: " + hasMedia);
            
            if (hasMedia) {
                all_paths.add(this.directory.getAbsolutePath());
            }
        }
        
        long mediaDirsEnd = SystemClock.elapsedRealtime();
        Log.d("FileSelectorPerf", "Total MediaDirs lookup time: " + (mediaDirsEnd - mediaDirsStart) + "ms for " + cacheKey + ", total media directories found: " + all_paths.size());

        // List the directory, then filter entries while listing
        long fileListingStart = SystemClock.elapsedRealtime();
        Log.d("FileSelectorPerf", "Starting file listing with filter...");
        
        long listStart = SystemClock.elapsedRealtime();
        // This first listing only supplies the entry count and the subdirectories for the batch
        // query; the filtered listing is taken again below. A null result counts as zero entries.
        File[] listedFiles = this.directory.listFiles();
        long listEnd = SystemClock.elapsedRealtime();
        Log.d("FileSelectorPerf", "Raw file listing took " + (listEnd - listStart) + "ms, found " + (listedFiles != null ? listedFiles.length : 0) + " total files/directories");
        
        // Batching needs both the flag and more than 50 entries: with 51 entries it runs, with 50
        // it does not, and cachedMediaPaths then stays empty.
        boolean useOptimizedLookup = batchEnabled && (listedFiles != null && listedFiles.length > 50);
        HashSet<String> cachedMediaPaths = new HashSet<>();
        
        // For large directories, pre-populate the media paths cache for all subdirectories
        if (useOptimizedLookup && activity.mediaFilterEnabled && listedFiles != null) {
            Log.d("FileSelectorPerf", "Using batch optimization for large directory with " + listedFiles.length + " files");
            
            // Get all non-hidden subdirectories in current directory for batch checking
            ArrayList<String> subdirPaths = new ArrayList<>();
            for (File f : listedFiles) {
                // Hidden entries, whose names start with '.', are left out of the batch check.
                if (f.isDirectory() && !f.getName().startsWith(".")) {
                    subdirPaths.add(f.getAbsolutePath());
                }
            }
            
            if (!subdirPaths.isEmpty()) {
                // Batch check all subdirectories at once
                long batchStart = SystemClock.elapsedRealtime();
                MediaPathDbHelper mediaPathDb = activity.mediaDbHelper;
                long batchCheckStart = SystemClock.elapsedRealtime();
                Log.d("MediaPathDbPerf", "=== batchCheckMediaPaths START === for " + subdirPaths.size() + " paths");
                HashSet<String> pathsWithMedia = new HashSet<>();
                if (!subdirPaths.isEmpty()) {
                    SQLiteDatabase readableDatabase = mediaPathDb.getReadableDatabase();
                    // One "(path = ? OR path LIKE ?)" clause per subdirectory joined by OR, two
                    // arguments each: three subdirectories give three clauses and six arguments.
                    StringBuilder query = new StringBuilder("SELECT DISTINCT path FROM media_paths WHERE ");
                    ArrayList<String> queryArgs = new ArrayList<>();
                    for (int i = 0; i < subdirPaths.size(); i++) {
                        if (i > 0) {
                            query.append(" OR ");
                        }
                        String path = subdirPaths.get(i);
                        String pathPrefix = path.endsWith("/") ? path : path.concat("/");
                        query.append("(path = ? OR path LIKE ?)");
                        queryArgs.add(path);
                        queryArgs.add(pathPrefix + "%");
                    }
                    String sql = query.toString();
                    Log.d("MediaPathDbPerf", "Batch SQL Query length: " + sql.length() + " chars");
                    Log.d("MediaPathDbPerf", "Query parameters count: " + queryArgs.size());
                    long queryStart = SystemClock.elapsedRealtime();
                    try (Cursor cursor = readableDatabase.rawQuery(sql, queryArgs.toArray(new String[0]))) {
                        Log.d("MediaPathDbPerf", "Batch database query execution time: " + (SystemClock.elapsedRealtime() - queryStart) + "ms");
                        long processStart = SystemClock.elapsedRealtime();
                        int recordCount = 0;
                        while (cursor.moveToNext()) {
                            recordCount++;
                            String mediaPath = cursor.getString(0);
                            // Each returned row is matched against every subdirectory again, which
                            // undoes LIKE's case-insensitive and wildcard matches; row
                            // "/sdcard/DCIM/Camera" marks "/sdcard/DCIM" but not "/sdcard/DCIM2".
                            for (String path : subdirPaths) {
                                String pathPrefix;
                                if (path.endsWith("/")) {
                                    pathPrefix = path;
                                } else {
                                    pathPrefix = path + "/";
                                }
                                if (mediaPath.equals(path) || mediaPath.startsWith(pathPrefix)) {
                                    pathsWithMedia.add(path);
                                }
                            }
                        }
                        Log.d("MediaPathDbPerf", "Batch result processing time: " + (SystemClock.elapsedRealtime() - processStart) + "ms");
                        Log.d("MediaPathDbPerf", "Database returned " + recordCount + " records, matched " + pathsWithMedia.size() + " input paths");
                    } catch (Exception e) {
                        Log.e("MediaPathDbHelper", "Error in batch checking media paths", e);
                        Log.e("MediaPathDbPerf", "Database error in batchCheckMediaPaths", e);
                    }
                    Log.d("MediaPathDbPerf", "=== batchCheckMediaPaths END === Total time: " + (SystemClock.elapsedRealtime() - batchCheckStart) + "ms");
                }
                cachedMediaPaths.addAll(pathsWithMedia);
                long batchEnd = SystemClock.elapsedRealtime();
                Log.d("FileSelectorPerf", "Batch media paths query took " + (batchEnd - batchStart) + "ms for " + subdirPaths.size() + " directories, found " + cachedMediaPaths.size() + " with media");
            }
        }
        
        long filterStart = SystemClock.elapsedRealtime();
        // MediaDirectoryFilter decides which entries survive, given the batch result, the media
        // directory set and the two flags; a null result means nothing could be listed.
        File[] rawFiles = this.directory.listFiles(new MediaDirectoryFilter(activity, useOptimizedLookup, cachedMediaPaths, all_paths, batchEnabled));
        long filterEnd = SystemClock.elapsedRealtime();
        Log.d("FileSelectorPerf", "File filtering took " + (filterEnd - filterStart) + "ms, filtered from " + (listedFiles != null ? listedFiles.length : 0) + " to " + (rawFiles != null ? rawFiles.length : 0) + " files");
        
        long fileListingEnd = SystemClock.elapsedRealtime();
        Log.d("FileSelectorPerf", "Total file listing with filter time: " + (fileListingEnd - fileListingStart) + "ms for " + cacheKey);

        // Sort already filtered files
        long sortStart = SystemClock.elapsedRealtime();
        Log.d("FileSelectorPerf", "Starting file sorting and processing...");
        
        // A null or empty listing skips sorting, but the empty list2 is still cached and delivered
        // below.
        if (!(rawFiles == null || rawFiles.length <= 0)) {
            ArrayList<File> rawFileList = new ArrayList<>(Arrays.asList(rawFiles));
            
            long sortTimeStart = SystemClock.elapsedRealtime();
            // DEFAULT splits entries into directories, videos and others, sorts each group with
            // its own FileComparator mode and concatenates them, so [a.mp4, Music, b.txt] becomes
            // [Music, a.mp4, b.txt]; DATE and NAME sort the whole list, and any other value keeps
            // listFiles order.
            switch (activity.sortOrder) {
                case DEFAULT:
                    ArrayList<File> directories = new ArrayList<>();
                    ArrayList<File> videos = new ArrayList<>();
                    ArrayList<File> others = new ArrayList<>();
                    for (File file : rawFileList) {
                        if (file.isDirectory()) { directories.add(file); }
                        else if (FileSelectorActivity.isVideoFile(file.getName())) { videos.add(file); }
                        else { others.add(file); }
                    }
                    directories.sort(new FileComparator(1));
                    videos.sort(new FileComparator(2));
                    others.sort(new FileComparator(3));
                    rawFileList.clear();
                    rawFileList.addAll(directories);
                    rawFileList.addAll(videos);
                    rawFileList.addAll(others);
                    break;
                case DATE:
                    rawFileList.sort(new FileComparator(0));
                    break;
                case NAME:
                    rawFileList.sort(new FileComparator(4));
                    break;
                default:
                    break;
            }
            long sortTimeEnd = SystemClock.elapsedRealtime();
            Log.d("FileSelectorPerf", "File sorting took " + (sortTimeEnd - sortTimeStart) + "ms for " + rawFileList.size() + " files using " + activity.sortOrder);

            long processTimeStart = SystemClock.elapsedRealtime();
            int dirCount = 0, videoCount = 0, otherCount = 0;
            // Every entry becomes a FileItem whatever its type; the branches only feed the counts
            // in the log line below.
            for (File file : rawFileList) {
                if (file.isDirectory()) {
                    dirCount++;
                    list2.add(new FileItem(file));
                } else {
                    if (FileSelectorActivity.isVideoFile(file.getName())) {
                        videoCount++;
                        list2.add(new FileItem(file));
                    } else {
                        otherCount++;
                        list2.add(new FileItem(file));
                    }
                }
            }
            long processTimeEnd = SystemClock.elapsedRealtime();
            Log.d("FileSelectorPerf", "File processing took " + (processTimeEnd - processTimeStart) + "ms, directories: " + dirCount + ", videos: " + videoCount + ", others: " + otherCount);
        }
        
        long sortEnd = SystemClock.elapsedRealtime();
        Log.d("FileSelectorPerf", "Total sort and process time: " + (sortEnd - sortStart) + "ms for " + cacheKey);

        long cacheStart = SystemClock.elapsedRealtime();
        // Both caches are written on this worker thread before the result is posted, under the
        // same key.
        activity.directoryCache.put(cacheKey, list2);
        // The directory's modification time at load is stored next to its listing.
        activity.lastModifiedCache.put(cacheKey, this.directory.lastModified());
        long cacheEnd = SystemClock.elapsedRealtime();
        Log.d("FileSelectorPerf", "Cache storage time: " + (cacheEnd - cacheStart) + "ms");

        long threadEndTime = SystemClock.elapsedRealtime();
        Log.d("FileSelectorPerf", "=== BACKGROUND THREAD TOTAL TIME: " + (threadEndTime - threadStartTime) + "ms ===");
        
        // Posted last, so the UI thread receives the list only after it is cached; the original
        // startTime travels with it.
        activity.runOnUiThread(new DirectoryResultRunnable(activity, list2, this.startTime, cacheKey));
    }
}
