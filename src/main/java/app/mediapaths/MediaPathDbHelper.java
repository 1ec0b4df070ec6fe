/*
 * Keeps an SQLite database of scanned media paths, per-video metadata with thumbnail and resume
 * position, and a per-video play history. Callers share one helper from getInstance. Most methods
 * open the database, run one query or write, and log and swallow any error from it, answering with
 * false, 0, null or an empty or partial list. The three tables are linked only by the video path
 * string: media_paths feeds directory browsing, video_files holds size, times, thumbnail and
 * playback position, and playback_history holds last play time, play count and title. A fresh
 * database gets its schema from onCreate and an older one from onUpgrade's version blocks, and
 * both end in createIndexes.
 */
package app.mediapaths;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;

/**
 * Extends SQLiteOpenHelper, which opens the file on the first getReadableDatabase or
 * getWritableDatabase call and then runs onCreate or onUpgrade, depending on the version stored in
 * the file.
 */
public final class MediaPathDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "media_paths.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as
     * oldVersion. Each raise therefore needs a matching oldVersion block there and the same column
     * added in onCreate.
     */
    private static final int DATABASE_VERSION = 5;
    private static final String TABLE_VIDEO_FILES = "video_files";
    /**
     * video_path and thumbnail_path name columns in both video_files and playback_history, and the
     * video path is what ties a history row to its video_files row.
     */
    private static final String COL_VIDEO_PATH = "video_path";
    private static final String COL_VIDEO_SIZE = "video_size";
    private static final String COL_CREATE_TIME = "create_time";
    private static final String COL_THUMBNAIL_PATH = "thumbnail_path";
    private static final String COL_THUMBNAIL_WIDTH = "thumbnail_width";
    private static final String COL_THUMBNAIL_HEIGHT = "thumbnail_height";
    private static final String COL_PLAYBACK_POSITION = "playback_position";
    private static final String TABLE_PLAYBACK_HISTORY = "playback_history";
    private static final String COL_ID = "id";
    private static final String COL_LAST_PLAY_TIME = "last_play_time";
    private static final String COL_PLAY_COUNT = "play_count";
    private static final String COL_VIDEO_TITLE = "video_title";
    private static final String TABLE_MEDIA_PATHS = "media_paths";
    private static final String COL_PATH = "path";
    private static final String COL_MODIFIED_TIME = "modified_time";

    /**
     * Filled lazily by getInstance.
     */
    public static MediaPathDbHelper instance;

    public MediaPathDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Being synchronized, two threads making the first call at the same time cannot each build a
     * helper. The application context is kept instead of the caller's, so the shared helper does
     * not hold on to a short-lived context such as an Activity.
     */
    public static synchronized MediaPathDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MediaPathDbHelper(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        }
        return instance;
    }

    /**
     * Every statement uses IF NOT EXISTS, so running this after onCreate and again on each upgrade
     * is harmless. All four statements share one try, so if one fails the later ones are skipped,
     * and the error is only logged, leaving the caller's table creation in place.
     */
    public static void createIndexes(SQLiteDatabase db) {
        Log.d("MediaPathDbHelper", "Creating database indexes for performance optimization...");
        try {
            // Index for media_paths table - path lookups
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_media_paths_path ON " + TABLE_MEDIA_PATHS +
                       "(" + COL_PATH + ")");

            // Index for video_files table - path lookups
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_video_files_path ON " + TABLE_VIDEO_FILES +
                       "(" + COL_VIDEO_PATH + ")");

            // Index for playback_history table - path lookups and time-based queries
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_playback_history_path ON " + TABLE_PLAYBACK_HISTORY +
                       "(" + COL_VIDEO_PATH + ")");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_playback_history_time ON " + TABLE_PLAYBACK_HISTORY +
                       "(" + COL_LAST_PLAY_TIME + ")");

            Log.d("MediaPathDbHelper", "Database indexes created successfully");
        } catch (Exception e) {
            Log.e("MediaPathDbHelper", "Error creating database indexes", e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // path is the primary key, so each path is stored once and a repeat either conflicts or
        // replaces the row.
        String createMediaPathsTable = "CREATE TABLE " + TABLE_MEDIA_PATHS + " (" +
                COL_PATH + " TEXT PRIMARY KEY," +
                COL_MODIFIED_TIME + " LONG)";
        db.execSQL(createMediaPathsTable);

        String createVideoFilesTable = "CREATE TABLE " + TABLE_VIDEO_FILES + " (" +
                COL_VIDEO_PATH + " TEXT PRIMARY KEY," +
                COL_VIDEO_SIZE + " LONG," +
                COL_CREATE_TIME + " LONG," +
                COL_THUMBNAIL_PATH + " TEXT," +
                COL_THUMBNAIL_WIDTH + " INTEGER," +
                COL_THUMBNAIL_HEIGHT + " INTEGER," +
                COL_PLAYBACK_POSITION + " INTEGER)";
        db.execSQL(createVideoFilesTable);

        // id is only a row number. video_path is UNIQUE, so the history holds at most one row per
        // video, which recordPlayback then updates in place.
        String createPlaybackHistoryTable = "CREATE TABLE " + TABLE_PLAYBACK_HISTORY + " (" +
                COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COL_VIDEO_PATH + " TEXT UNIQUE," +
                COL_LAST_PLAY_TIME + " LONG," +
                COL_PLAY_COUNT + " INTEGER," +
                COL_THUMBNAIL_PATH + " TEXT," +
                COL_VIDEO_TITLE + " TEXT)";
        db.execSQL(createPlaybackHistoryTable);

        createIndexes(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The blocks add up and run in order. A database at version 1 runs all four and ends with
        // the same video_files columns as onCreate, while one at version 3 runs only the version 4
        // and 5 blocks. The ALTER statements depend on the table built in this first block.
        if (oldVersion < 2) {
            // The version 2 table: the blocks for versions 4 and 5 add the remaining columns.
            String createVideoFilesTable = "CREATE TABLE " + TABLE_VIDEO_FILES + " (" +
                    COL_VIDEO_PATH + " TEXT PRIMARY KEY," +
                    COL_VIDEO_SIZE + " LONG," +
                    COL_CREATE_TIME + " LONG," +
                    COL_THUMBNAIL_PATH + " TEXT)";
            db.execSQL(createVideoFilesTable);
        }

        if (oldVersion < 3) {
            String createPlaybackHistoryTable = "CREATE TABLE " + TABLE_PLAYBACK_HISTORY + " (" +
                    COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    COL_VIDEO_PATH + " TEXT UNIQUE," +
                    COL_LAST_PLAY_TIME + " LONG," +
                    COL_PLAY_COUNT + " INTEGER," +
                    COL_THUMBNAIL_PATH + " TEXT," +
                    COL_VIDEO_TITLE + " TEXT)";
            db.execSQL(createPlaybackHistoryTable);
        }

        if (oldVersion < 4) {
            db.execSQL("ALTER TABLE " + TABLE_VIDEO_FILES +
                      " ADD COLUMN " + COL_THUMBNAIL_WIDTH + " INTEGER");
            db.execSQL("ALTER TABLE " + TABLE_VIDEO_FILES +
                      " ADD COLUMN " + COL_THUMBNAIL_HEIGHT + " INTEGER");
        }

        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE " + TABLE_VIDEO_FILES +
                      " ADD COLUMN " + COL_PLAYBACK_POSITION + " INTEGER");
        }

        // Create indexes for all versions
        createIndexes(db);
    }

    /**
     * The limit of one row suffices because only presence matters. Any error gives false, so
     * insertMediaPaths would then attempt the insert.
     */
    public boolean mediaPathExists(String path) {
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.query(TABLE_MEDIA_PATHS,
                new String[]{COL_PATH},
                COL_PATH + " = ?",
                new String[]{path},
                null, null, null, "1")) {
            return cursor.getCount() > 0;
        } catch (Exception e) {
            Log.e("MediaPathDbHelper", "Error checking if path exists: " + path, e);
            return false;
        }
    }

    /**
     * CONFLICT_REPLACE on the path key turns a repeated path into an overwrite of its
     * modified_time instead of a failure.
     */
    public void insertMediaPath(String path, long modifiedTime) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(COL_PATH, path);
            values.put(COL_MODIFIED_TIME, modifiedTime);
            db.insertWithOnConflict(TABLE_MEDIA_PATHS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            Log.e("MediaPathDbHelper", "Error inserting media path: " + path, e);
        }
    }

    /**
     * Batch insert media paths in one transaction.
     * Only inserts paths that don't already exist
     */
    public int insertMediaPaths(ArrayList<DirectoryEntry> paths) {
        SQLiteDatabase db = getWritableDatabase();
        // All inserts share this transaction. setTransactionSuccessful is reached only after the
        // whole loop, so on an exception endTransaction rolls back every row of the batch.
        db.beginTransaction();
        int insertedCount = 0;
        try {
            for (DirectoryEntry entry : paths) {
                // Check if already exists before inserting
                if (!mediaPathExists(entry.path)) {
                    ContentValues values = new ContentValues();
                    values.put(COL_PATH, entry.path);
                    values.put(COL_MODIFIED_TIME, entry.modifiedTime);
                    // If a row with this path exists anyway, the primary key rejects it. insert
                    // reports that as -1 without throwing, so the row is not counted and the loop
                    // goes on.
                    long result = db.insert(TABLE_MEDIA_PATHS, null, values);
                    if (result != -1) {
                        insertedCount++;
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("MediaPathDbHelper", "Error batch inserting media paths", e);
        } finally {
            db.endTransaction();
        }
        return insertedCount;
    }

    public ArrayList<String> getMediaSubdirectories(String directory) {
        long startTime = SystemClock.elapsedRealtime();
        Log.d("MediaPathDbPerf", "=== getMediaSubdirectories START === for: " + directory);

        ArrayList<String> subdirectories = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        // The trailing '/' keeps "/a/b" from matching siblings such as "/a/bc". Both "/a/b" and
        // "/a/b/" give the prefix "/a/b/".
        String searchPrefix = directory.endsWith("/") ? directory : directory + "/";

        // Log the SQL query being executed
        String sqlQuery = "SELECT " + COL_PATH + " FROM " + TABLE_MEDIA_PATHS +
                          " WHERE " + COL_PATH + " LIKE ?";
        Log.d("MediaPathDbPerf", "SQL Query: " + sqlQuery);
        Log.d("MediaPathDbPerf", "Query param: " + searchPrefix + "%");

        // The appended '%' makes a LIKE pattern. SQLite's LIKE ignores ASCII case and treats any
        // '_' or '%' in the prefix as a wildcard, so the query can return extra rows, and the
        // startsWith check below keeps only exact prefixes.
        long queryStartTime = SystemClock.elapsedRealtime();

        try (Cursor cursor = db.rawQuery(sqlQuery, new String[]{searchPrefix + "%"})) {
            long queryEndTime = SystemClock.elapsedRealtime();
            Log.d("MediaPathDbPerf", "Database query execution time: " + (queryEndTime - queryStartTime) + "ms");

            long processingStartTime = SystemClock.elapsedRealtime();
            int recordCount = 0;

            while (cursor.moveToNext()) {
                recordCount++;
                String path = cursor.getString(cursor.getColumnIndexOrThrow(COL_PATH));
                if (path.startsWith(searchPrefix)) {
                    // Example with directory "/m": "/m/Trips/a.mp4" gives relativePath
                    // "Trips/a.mp4" and adds "/m/Trips". "/m/b.mp4" has no further slash and adds
                    // itself. "/m/" leaves an empty relativePath and adds nothing.
                    String relativePath = path.substring(searchPrefix.length());
                    int firstSlash = relativePath.indexOf('/');

                    if (firstSlash >= 0) {
                        String subdir = relativePath.substring(0, firstSlash);
                        String fullSubdirPath = searchPrefix + subdir;
                        // The contains check keeps each entry once, in the order first seen. It
                        // scans the list, so the cost grows with rows times entries.
                        if (!subdirectories.contains(fullSubdirPath)) {
                            subdirectories.add(fullSubdirPath);
                        }
                    } else if (!relativePath.isEmpty()) {
                        String fullPath = searchPrefix + relativePath;
                        if (!subdirectories.contains(fullPath)) {
                            subdirectories.add(fullPath);
                        }
                    }
                } else if (path.equals(directory)) {
                    subdirectories.add(path);
                }
            }

            long processingEndTime = SystemClock.elapsedRealtime();
            Log.d("MediaPathDbPerf", "Result processing time: " + (processingEndTime - processingStartTime) + "ms");
            Log.d("MediaPathDbPerf", "Total records processed: " + recordCount);

        } catch (Exception e) {
            Log.e("MediaPathDbHelper", "Error getting media subdirectories for: " + directory, e);
            Log.e("MediaPathDbPerf", "Database error in getMediaSubdirectories", e);
        }

        long endTime = SystemClock.elapsedRealtime();
        Log.d("MediaPathDbPerf", "=== getMediaSubdirectories END === Total time: " + (endTime - startTime) + "ms, found " + subdirectories.size() + " directories");

        // List the directories only when there are few of them
        if (subdirectories.size() <= 10) {
            Log.d("MediaPathDbPerf", "Found directories: " + subdirectories);
        } else {
            Log.d("MediaPathDbPerf", "Found " + subdirectories.size() + " directories (too many to list)");
        }

        return subdirectories;
    }

    public boolean hasMediaInPathOrSubdirectories(String path) {
        long startTime = SystemClock.elapsedRealtime();
        Log.d("MediaPathDbPerf", "=== hasMediaInPathOrSubdirectories START === for: " + path);

        SQLiteDatabase db = getReadableDatabase();
        String exactPath = path;
        // For a path given as "/a/b/", exactPath keeps the slash. A stored "/a/b" then goes
        // unmatched, while "/a/b/c.mp4" still matches.
        String pathPrefix = path.endsWith("/") ? path : path + "/";

        // Log the SQL query being executed
        String sqlQuery = "SELECT COUNT(*) FROM " + TABLE_MEDIA_PATHS +
                          " WHERE " + COL_PATH + " = ? OR substr(" + COL_PATH + ", 1, length(?)) = ?";
        Log.d("MediaPathDbPerf", "SQL Query: " + sqlQuery);
        Log.d("MediaPathDbPerf", "Query params: [" + exactPath + ", " + pathPrefix + "]");

        // The prefix is bound twice, once inside length(?) and once as the compared value, so the
        // argument array must follow the order of the three placeholders.
        long queryStartTime = SystemClock.elapsedRealtime();

        // This matches the path itself plus everything below it. "/a/b" matches "/a/b" and
        // "/a/b/c.mp4" but not "/a/bc". Both compare the exact characters, so case, '_' and '%'
        // in a name count as they are.
        try (Cursor cursor = db.rawQuery(sqlQuery, new String[]{exactPath, pathPrefix, pathPrefix})) {
            long queryEndTime = SystemClock.elapsedRealtime();
            Log.d("MediaPathDbPerf", "Database query execution time: " + (queryEndTime - queryStartTime) + "ms");

            // COUNT(*) yields one row even when nothing matches, so a false answer comes from a
            // count of 0 or from the catch below.
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                boolean result = count > 0;

                Log.d("MediaPathDbPerf", "Query result count: " + count + ", hasMedia: " + result);

                long endTime = SystemClock.elapsedRealtime();
                Log.d("MediaPathDbPerf", "=== hasMediaInPathOrSubdirectories END === Total time: " + (endTime - startTime) + "ms, result: " + result);

                return result;
            }
        } catch (Exception e) {
            Log.e("MediaPathDbHelper", "Error checking if path has media: " + path, e);
            Log.e("MediaPathDbPerf", "Database error in hasMediaInPathOrSubdirectories", e);
        }

        long endTime = SystemClock.elapsedRealtime();
        Log.d("MediaPathDbPerf", "=== hasMediaInPathOrSubdirectories END === Total time: " + (endTime - startTime) + "ms, result: false");
        return false;
    }

    public boolean hasMediaPaths() {
        long startTime = SystemClock.elapsedRealtime();

        SQLiteDatabase db = getReadableDatabase();
        // Any row in the table makes this true. On an error the answer is false, the same as for
        // an empty table.
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_MEDIA_PATHS, null)) {
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                boolean result = count > 0;

                long endTime = SystemClock.elapsedRealtime();
                if (endTime - startTime > 10) { // Only log if it takes more than 10ms
                    Log.d("MediaPathDbPerf", "hasMediaPaths took " + (endTime - startTime) + "ms, result: " + result);
                }

                return result;
            }
        } catch (Exception e) {
            Log.e("MediaPathDbHelper", "Error checking if has media paths", e);
        }

        long endTime = SystemClock.elapsedRealtime();
        if (endTime - startTime > 10) { // Only log if it takes more than 10ms
            Log.d("MediaPathDbPerf", "hasMediaPaths took " + (endTime - startTime) + "ms, result: false");
        }

        return false;
    }

    /**
     * Passes a null thumbnail path and zero sizes. Because insertVideoFile updates a known video
     * with every value, this also clears that video's thumbnail path and sizes, while its
     * playback_position is left alone.
     */
    public void insertVideoFileBasic(String videoPath, long videoSize, long createTime) {
        insertVideoFile(videoPath, videoSize, createTime, null, 0, 0);
    }

    public boolean insertVideoFile(String videoPath, long videoSize, long createTime, String thumbnailPath, int thumbnailWidth, int thumbnailHeight) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(COL_VIDEO_PATH, videoPath);
            values.put(COL_VIDEO_SIZE, videoSize);
            values.put(COL_CREATE_TIME, createTime);
            values.put(COL_THUMBNAIL_PATH, thumbnailPath);
            values.put(COL_THUMBNAIL_WIDTH, thumbnailWidth);
            values.put(COL_THUMBNAIL_HEIGHT, thumbnailHeight);
            // A known video is updated in place, so its saved playback_position is kept.
            if (db.update(TABLE_VIDEO_FILES, values, COL_VIDEO_PATH + " = ?", new String[]{videoPath}) > 0) {
                return true;
            }
            // Reached only when no row matched, so the new row's playback_position is NULL, which
            // getPlaybackPosition reads as 0. The method returns true for an updated row or a new
            // row id, and false for -1 or any exception.
            long result = db.insertWithOnConflict(TABLE_VIDEO_FILES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return result != -1;
        } catch (Exception e) {
            Log.e("MediaPathDbHelper", "Error inserting video file: " + videoPath, e);
            return false;
        }
    }

    public DbThumbnail getVideoFile(String videoPath) {
        SQLiteDatabase db = getReadableDatabase();
        String[] columns = new String[]{COL_VIDEO_PATH, COL_VIDEO_SIZE, COL_CREATE_TIME, COL_THUMBNAIL_PATH, COL_THUMBNAIL_WIDTH, COL_THUMBNAIL_HEIGHT, COL_PLAYBACK_POSITION};
        String selection = COL_VIDEO_PATH + " = ?";
        String[] selectionArgs = new String[]{videoPath};
        long startTime = SystemClock.elapsedRealtime();

        try (Cursor cursor = db.query(TABLE_VIDEO_FILES, columns, selection, selectionArgs, null, null, null)) {
            // video_path is the primary key, so at most one row matches. With none, control falls
            // through to the null return.
            if (cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(COL_VIDEO_PATH));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(COL_VIDEO_SIZE));
                long createTime = cursor.getLong(cursor.getColumnIndexOrThrow(COL_CREATE_TIME));
                String thumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow(COL_THUMBNAIL_PATH));
                int width = 0;
                int height = 0;

                // A NULL size becomes 0. Rows from databases upgraded past version 3 have NULL
                // here until the video is written again.
                int widthIndex = cursor.getColumnIndex(COL_THUMBNAIL_WIDTH);
                if (widthIndex >= 0 && !cursor.isNull(widthIndex)) {
                    width = cursor.getInt(widthIndex);
                }

                int heightIndex = cursor.getColumnIndex(COL_THUMBNAIL_HEIGHT);
                if (heightIndex >= 0 && !cursor.isNull(heightIndex)) {
                    height = cursor.getInt(heightIndex);
                }

                int posIndex = cursor.getColumnIndex(COL_PLAYBACK_POSITION);
                if (posIndex >= 0 && !cursor.isNull(posIndex)) {
                    cursor.getInt(posIndex);
                }

                return new DbThumbnail(width, height, path, thumbnailPath);
            }
        } catch (Exception e) {
            Log.e("MediaPathDbHelper", "Error getting video file: " + videoPath, e);
        } finally {
            // This finally block also runs after the return above, so the time is logged for a
            // hit, a miss and an error alike.
            long endTime = SystemClock.elapsedRealtime();
            Log.d("MediaPathDbPerf", "getVideoFile took: " + (endTime - startTime) + "ms");
        }
        return null;
    }

    public ArrayList<DbThumbnail> getAllVideoFiles() {
        ArrayList<DbThumbnail> files = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String[] columns = new String[]{COL_VIDEO_PATH, COL_VIDEO_SIZE, COL_CREATE_TIME, COL_THUMBNAIL_PATH, COL_THUMBNAIL_WIDTH, COL_THUMBNAIL_HEIGHT};

        // No ORDER BY is given, so the rows come in no stated order. If reading fails midway, the
        // rows read so far are still returned.
        try (Cursor cursor = db.query(TABLE_VIDEO_FILES, columns, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(COL_VIDEO_PATH));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(COL_VIDEO_SIZE));
                long createTime = cursor.getLong(cursor.getColumnIndexOrThrow(COL_CREATE_TIME));
                String thumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow(COL_THUMBNAIL_PATH));
                int width = 0;
                int height = 0;

                int widthIndex = cursor.getColumnIndex(COL_THUMBNAIL_WIDTH);
                if (widthIndex >= 0 && !cursor.isNull(widthIndex)) {
                    width = cursor.getInt(widthIndex);
                }

                int heightIndex = cursor.getColumnIndex(COL_THUMBNAIL_HEIGHT);
                if (heightIndex >= 0 && !cursor.isNull(heightIndex)) {
                    height = cursor.getInt(heightIndex);
                }

                files.add(new DbThumbnail(width, height, path, thumbnailPath));
            }
        } catch (Exception e) {
            Log.e("MediaPathDbHelper", "Error reading all video files", e);
        }
        return files;
    }

    public void deleteVideoFile(String videoPath) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            String whereClause = COL_VIDEO_PATH + " = ?";
            String[] whereArgs = new String[]{videoPath};
            // A path with no row leaves the table unchanged. Only video_files is touched, so the
            // path's media_paths and playback_history rows stay.
            db.delete(TABLE_VIDEO_FILES, whereClause, whereArgs);
        } catch (Exception e) {
            Log.e("MediaPathDbHelper", "Error deleting video file: " + videoPath, e);
        }
    }

    /**
     * Get the saved playback position for a video
     */
    public int getPlaybackPosition(String videoPath) {
        SQLiteDatabase db = getReadableDatabase();
        String[] columns = new String[]{COL_PLAYBACK_POSITION};
        String selection = COL_VIDEO_PATH + " = ?";
        String[] selectionArgs = new String[]{videoPath};

        try (Cursor cursor = db.query(TABLE_VIDEO_FILES, columns, selection, selectionArgs, null, null, null)) {
            if (cursor.moveToFirst()) {
                int posIndex = cursor.getColumnIndex(COL_PLAYBACK_POSITION);
                if (posIndex >= 0 && !cursor.isNull(posIndex)) {
                    return cursor.getInt(posIndex);
                }
            }
        } catch (Exception e) {
            Log.e("MediaPathDbHelper", "Error getting video playback position: " + videoPath, e);
        }
        // The same 0 stands for no row, a NULL position or an error, so callers cannot tell any of
        // these from a saved position of 0.
        return 0;
    }

    public void updatePlaybackPosition(int position, String videoPath) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(COL_PLAYBACK_POSITION, position);
            String whereClause = COL_VIDEO_PATH + " = ?";
            String[] whereArgs = new String[]{videoPath};

            int rowsUpdated = db.update(TABLE_VIDEO_FILES, values, whereClause, whereArgs);

            // When no row exists, one is created only for a positive position and a file that is
            // still on disk. values already holds the position, and the file's length and
            // lastModified (stored as create_time) are added, while the thumbnail columns stay
            // NULL. Saving 0 for an unknown video stores nothing, which reads back as 0 anyway.
            if (rowsUpdated == 0 && position > 0) {
                java.io.File file = new java.io.File(videoPath);
                if (file.exists()) {
                    values.put(COL_VIDEO_PATH, videoPath);
                    values.put(COL_VIDEO_SIZE, file.length());
                    values.put(COL_CREATE_TIME, file.lastModified());
                    db.insert(TABLE_VIDEO_FILES, null, values);
                }
            }
        } catch (Exception e) {
            Log.e("MediaPathDbHelper", "Error updating video playback position: " + videoPath, e);
        }
    }

    public ArrayList<FileItem> getPlaybackHistory() {
        ArrayList<FileItem> historyList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String[] columns = new String[]{COL_ID, COL_VIDEO_PATH, COL_LAST_PLAY_TIME, COL_PLAY_COUNT, COL_THUMBNAIL_PATH, COL_VIDEO_TITLE};
        // Newest play first.
        String orderBy = COL_LAST_PLAY_TIME + " DESC";

        try (Cursor cursor = db.query(TABLE_PLAYBACK_HISTORY, columns, null, null, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                historyList.add(readPlaybackRecord(cursor));
            }
        } catch (Exception e) {
            Log.e("MediaPathDbHelper", "Error reading playback history", e);
        }
        return historyList;
    }

    public ArrayList<FileItem> getPlaybackHistoryByPlayCount() {
        ArrayList<FileItem> historyList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String[] columns = new String[]{COL_ID, COL_VIDEO_PATH, COL_LAST_PLAY_TIME, COL_PLAY_COUNT, COL_THUMBNAIL_PATH, COL_VIDEO_TITLE};
        // Most played first. Ties come in no stated order.
        String orderBy = COL_PLAY_COUNT + " DESC";

        try (Cursor cursor = db.query(TABLE_PLAYBACK_HISTORY, columns, null, null, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                historyList.add(readPlaybackRecord(cursor));
            }
        } catch (Exception e) {
            Log.e("MediaPathDbHelper", "Error reading playback history sorted by play count", e);
        }
        return historyList;
    }

    /**
     * Needs the cursor on a row whose projection has all six history columns, as each query in
     * this class that calls it selects. A missing column makes getColumnIndexOrThrow throw, and
     * those callers catch and log it.
     */
    public static FileItem readPlaybackRecord(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(COL_ID));
        String path = cursor.getString(cursor.getColumnIndexOrThrow(COL_VIDEO_PATH));
        long lastPlayTime = cursor.getLong(cursor.getColumnIndexOrThrow(COL_LAST_PLAY_TIME));
        int playCount = cursor.getInt(cursor.getColumnIndexOrThrow(COL_PLAY_COUNT));
        String thumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow(COL_THUMBNAIL_PATH));
        String title = cursor.getString(cursor.getColumnIndexOrThrow(COL_VIDEO_TITLE));
        return new FileItem(path, lastPlayTime, playCount, thumbnailPath, title);
    }

    public void recordPlayback(String videoPath, String title, String thumbnailPath) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            long currentTime = System.currentTimeMillis();
            // Read first to choose between update and insert and to get the old count. For
            // example, a video played twice before is saved with play_count 3.
            FileItem existingRecord = getHistoryByPath(videoPath);

            ContentValues values = new ContentValues();
            values.put(COL_VIDEO_PATH, videoPath);
            values.put(COL_LAST_PLAY_TIME, currentTime);
            // The thumbnail path is written on every play, so passing null replaces an earlier
            // stored path.
            values.put(COL_THUMBNAIL_PATH, thumbnailPath);

            // A null or empty title falls back to the file name, so "/sdcard/Movies/trip.mp4"
            // gives "trip.mp4".
            if (title != null && !title.isEmpty()) {
                values.put(COL_VIDEO_TITLE, title);
            } else {
                java.io.File file = new java.io.File(videoPath);
                values.put(COL_VIDEO_TITLE, file.getName());
            }

            if (existingRecord != null) {
                values.put(COL_PLAY_COUNT, existingRecord.playCount + 1);
                String whereClause = COL_VIDEO_PATH + " = ?";
                String[] whereArgs = new String[]{videoPath};
                db.update(TABLE_PLAYBACK_HISTORY, values, whereClause, whereArgs);
            } else {
                values.put(COL_PLAY_COUNT, 1);
                db.insert(TABLE_PLAYBACK_HISTORY, null, values);
            }
        } catch (Exception e) {
            Log.e("MediaPathDbHelper", "Error adding playback history: " + videoPath, e);
        }
    }

    public FileItem getHistoryByPath(String videoPath) {
        SQLiteDatabase db = getReadableDatabase();
        String[] columns = new String[]{COL_ID, COL_VIDEO_PATH, COL_LAST_PLAY_TIME, COL_PLAY_COUNT, COL_THUMBNAIL_PATH, COL_VIDEO_TITLE};
        String selection = COL_VIDEO_PATH + " = ?";
        String[] selectionArgs = new String[]{videoPath};

        // video_path is UNIQUE in playback_history, so at most one row matches. The null return
        // covers both a video with no history and a failed query.
        try (Cursor cursor = db.query(TABLE_PLAYBACK_HISTORY, columns, selection, selectionArgs, null, null, null)) {
            if (cursor.moveToFirst()) {
                return readPlaybackRecord(cursor);
            }
        } catch (Exception e) {
            Log.e("MediaPathDbHelper", "Error getting history by path: " + videoPath, e);
        }
        return null;
    }

    /**
     * The stored thumbnail of videoPath, or null when it has none: here path is the image file
     * (as thumbnailPath), with the image's size.
     */
    public DbThumbnail getThumbnail(String videoPath) {
        DbThumbnail row = getVideoFile(videoPath);
        // A video stored through insertVideoFileBasic has no thumbnail path and gives null here,
        // as does an unknown video.
        if (row == null || row.thumbnailPath == null) {
            return null;
        }
        // Example: a video whose row holds "/t/a.jpg" at 320 by 180 gives width 320, height 180,
        // and "/t/a.jpg" for both path arguments.
        return new DbThumbnail(row.width, row.height, row.thumbnailPath, row.thumbnailPath);
    }
}
