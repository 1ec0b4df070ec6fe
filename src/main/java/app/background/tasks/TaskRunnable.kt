/*
 * Runs one of many unrelated small jobs, chosen by the integer type, and casts target and arg to
 * whatever that branch expects. Some branches do slow work on the calling thread, such as a
 * database search, thumbnail generation or audio extraction, and then hand their results to the UI
 * through runOnUiThread. The others update views, show toasts or notify listeners directly, so
 * their callers must run them on the main thread. Branches share state held elsewhere: the results
 * list and completedTasks counter of FileSelectorActivity, the scanner's scanning flag, and the
 * lazily loaded ToastSettings.preferences.
 */
package app.background.tasks

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.fragment.app.strictmode.Violation
import app.async.FileAdapter
import app.callbacks.ActionTextWatcher
import app.callbacks.ActivityCallback
import app.callbacks.ActivityTaskRunnable
import app.callbacks.ExtractionResult
import app.callbacks.Callback
import app.callbacks.FilePickerCallbacks
import app.callbacks.FileTask
import app.callbacks.MediaScanCallback
import androidx.core.os.HandlerCompat
import app.compat2.ToastSettings
import app.mediapaths.DbThumbnail
import com.google.android.material.textfield.TextInputLayout
import com.hy.filepicker.FileSearchActivity
import com.hy.filepicker.FileSelectorActivity
import com.hy.filepicker.HistoryActivity
import com.hy.filepicker.ads.AdMobManager
import com.hy.video.MainActivity
import com.hy.video.MyVideoActivity
import com.hy.video.R
import files.browser.FileItem
import media.scan.MediaDirScanner
import java.io.File
import java.util.Date
import java.util.Random
import org.json.JSONObject

/**
 * Runs one of several tasks, selected by [type], on [target] with [arg].
 */
class TaskRunnable(@JvmField val target: Any?, @JvmField val arg: Any?, @JvmField val type: Int) : Runnable {
    /**
     * All work happens in one branch chosen by type, and the casts of target and arg are checked
     * only when that branch runs, so a mismatched pair passed to the constructor fails here with a
     * ClassCastException.
     */
    override fun run() {
        when (type) {
            0 -> {
                // Type 0 needs a TypefaceReceiver target and a Typeface arg.
                val tf = target as TypefaceReceiver
                tf.setTypeface(arg as Typeface)
            }

            1 -> {
                // Type 1 needs a FileSearchActivity target and a nullable keyword String; it
                // queries the database and checks files on disk before posting the list to the UI,
                // so it belongs on a background thread.
                val activity = target as FileSearchActivity
                val files = ArrayList<FileItem>()
                val db = activity.mediaDbHelper
                val database = db.readableDatabase
                val keyword = arg as String?

                val mediaFiles = if (keyword == null || keyword.trim { it <= ' ' }.isEmpty()) {
                    db.getAllVideoFiles()
                } else {
                    val searchResults = mutableListOf<DbThumbnail>()
                    val selection = "video_path LIKE ?"
                    // The trimmed keyword is wrapped in % for a substring match: " clip " becomes
                    // "%clip%" and matches any stored video_path containing "clip".
                    val selectionArgs = arrayOf("%${keyword.trim { it <= ' ' }}%")
                    val projection = arrayOf(
                        "video_path",
                        "video_size",
                        "create_time",
                        "thumbnail_path"
                    )

                    try {
                        // Rows come back newest first because they are ordered by create_time
                        // DESC.
                        val cursor = database.query(
                            "video_files",
                            projection,
                            selection,
                            selectionArgs,
                            null,
                            null,
                            "create_time DESC"
                        )

                        cursor.use {
                            while (it.moveToNext()) {
                                val path = it.getString(
                                    it.getColumnIndexOrThrow("video_path")
                                )
                                val size = it.getLong(
                                    it.getColumnIndexOrThrow("video_size")
                                )
                                val creationTime = it.getLong(
                                    it.getColumnIndexOrThrow("create_time")
                                )
                                val thumbPath = it.getString(
                                    it.getColumnIndexOrThrow("thumbnail_path")
                                )

                                searchResults.add(DbThumbnail(0, 0, path, thumbPath))
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("MediaPathDbHelper", "Error searching media files with keyword: $keyword", e)
                    }

                    searchResults
                }

                // Records whose video file is no longer on disk are dropped without notice, and
                // the others keep their query order.
                for (mediaFile in mediaFiles) {
                    val file = File(mediaFile.path)
                    if (file.exists()) {
                        val thumbPath = mediaFile.thumbnailPath
                        // A stored thumbnail counts only while its image is there; else one is generated.
                        if (thumbPath != null && File(thumbPath).length() > 0) {
                            files.add(FileItem(file, thumbPath))
                        } else {
                            files.add(FileItem(file))
                        }
                    }
                }
                // The list is handed to the main thread together with the keyword it answers,
                // because views may only be touched there.
                activity.runOnUiThread(app.callbacks.TaskRunnable(activity, files, keyword, 0))
            }

            2 -> {
                // Type 2 takes the activity from an ActionTextWatcher and runs performSearch with
                // the text in arg, which must be a non-null String.
                val callback = target as ActionTextWatcher
                val activity = callback.target as FileSearchActivity
                activity.performSearch(arg as String)
            }

            3 -> {
                // Type 3 hides the empty-state layout and shows a toast with arg, a String,
                // formatted into the scan_completed text.
                val callback = target as MediaScanCallback
                val activity = callback.activity
                activity.emptyStateLayout.setVisibility(View.GONE)
                Toast.makeText(
                    activity,
                    activity.getString(R.string.scan_completed, arg as String),
                    Toast.LENGTH_SHORT
                ).show()
            }

            4 -> {
                // Type 4 generates thumbnails for videos that lack one and only logs its progress,
                // so it runs off the main thread and returns nothing to the UI.
                val activity = target as FileSelectorActivity
                val thumbnailStartTime = SystemClock.elapsedRealtime()
                // A null arg means every video record in the database is checked, and a non-null
                // arg must be a list of DbThumbnail entries.
                val providedFiles = arg as ArrayList<*>?
                var thumbnailCount = 0
                try {
                    // Check the given list of video entries, or without one all video files in database, and generate thumbnails for those missing them
                    val allVideoFiles = if (providedFiles == null) {
                        val dbFiles = activity.mediaDbHelper.getAllVideoFiles()
                        Log.d("FileSelectorActivity", "Found " + dbFiles.size + " video entries in database")
                        dbFiles
                    } else {
                        @Suppress("UNCHECKED_CAST")
                        (providedFiles as ArrayList<DbThumbnail>)
                    }
                    // A null or empty list skips straight to the timing log, which then reports 0
                    // thumbnails.
                    if (allVideoFiles != null && allVideoFiles.isNotEmpty()) {
                        for (videoFile in allVideoFiles) {
                            // Check if activity is still active before processing
                            if (activity.isDestroyed || activity.isFinishing()) {
                                Log.d("FileSelectorActivity", "Activity is finishing, stopping thumbnail generation")
                                return
                            }

                            val videoPath = videoFile.path
                            val thumbnailPath = videoFile.thumbnailPath

                            // Check if video file actually exists and is readable
                            val videoFileObj = File(videoPath)
                            // A missing or unreadable video is skipped and is not counted.
                            if (!videoFileObj.exists() || !videoFileObj.canRead()) {
                                continue
                            }

                            // Skip entries whose thumbnail already exists and is not empty
                            if (thumbnailPath != null) {
                                val thumbnailFile = File(thumbnailPath)
                                if (thumbnailFile.exists() && thumbnailFile.length() > 0) {
                                    continue  // No need to generate thumbnail
                                }
                            }

                            // Generate thumbnail for this video
                            Log.d("FileSelectorActivity", "Generating thumbnail for database entry: $videoPath")
                            // Each entry has its own try, so one failing video does not stop the
                            // rest; the outer try only catches failures while loading the list.
                            try {
                                val thumbnailCreateStart = SystemClock.elapsedRealtime()
                                val thumbnail = activity.thumbnailGenerator.generateThumbnail(videoPath)
                                val thumbnailCreateEnd = SystemClock.elapsedRealtime()
                                Log.d(
                                    "FileSelectorPerf",
                                    "Thumbnail generation time: " + (thumbnailCreateEnd - thumbnailCreateStart) + "ms for " + videoPath
                                )
                                // A null result, or one without a thumbnailPath, counts as not
                                // generated and is not logged as an error.
                                if (thumbnail != null && thumbnail.thumbnailPath != null) {
                                    Log.d(
                                        "FileSelectorActivity",
                                        "Generated thumbnail: " + thumbnail.thumbnailPath + " (" + thumbnail.width + "x" + thumbnail.height + ") for: " + videoPath
                                    )
                                    thumbnailCount++
                                }
                            } catch (e: Exception) {
                                Log.e("FileSelectorActivity", "Error generating thumbnail for: $videoPath", e)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("FileSelectorActivity", "Error during thumbnail check", e)
                }
                val thumbnailEndTime = SystemClock.elapsedRealtime()
                Log.d(
                    "FileSelectorPerf",
                    "Total thumbnail processing time: " + (thumbnailEndTime - thumbnailStartTime) + "ms for " + thumbnailCount + " thumbnails"
                )

                if (thumbnailCount > 0) {
                    Log.d("FileSelectorActivity", "Generated " + thumbnailCount + " new thumbnails")
                } else {
                    Log.d("FileSelectorActivity", "No new thumbnails needed to be generated")
                }
            }

            5 -> {
                // Type 5 extracts audio for one FileTask, records the outcome in the activity, and
                // then updates the UI on the main thread.
                val activity = target as FileSelectorActivity
                val task = arg as FileTask
                var success = false
                var errorMessage = ""

                // Extraction runs on this thread, and the database is written only when
                // extractAudio returns true and the destination file exists.
                try {
                    // Perform the audio extraction
                    success = FileSelectorActivity.extractAudio(
                        task.source.absolutePath,
                        task.destination.absolutePath,
                        ActivityCallback(activity)
                    )


                    // If successful, save to database
                    if (success && task.destination.exists()) {
                        // Record the parent directory
                        val parentPath = task.destination.parent
                        // A destination with no parent, such as a bare file name, gets only its
                        // file record and no directory record.
                        if (parentPath != null) {
                            activity.mediaDbHelper.insertMediaPath(
                                parentPath,
                                System.currentTimeMillis()
                            )
                        }

                        // Record the extracted MP3 file
                        val fileSize = task.destination.length()
                        // The stored creation time is the moment of recording, not the file's own
                        // timestamp.
                        val creationTime =
                            System.currentTimeMillis()
                        activity.mediaDbHelper.insertVideoFileBasic(
                            task.destination.absolutePath,
                            fileSize,
                            creationTime
                        )

                        Log.d(
                            "FileSelectorActivity",
                            "Saved extracted MP3 info to database: " + task.destination.absolutePath
                        )
                    }
                } catch (e: Exception) {
                    Log.e("FileSelectorActivity", "Error extracting audio", e)
                    val message = e.message
                    // When the exception has no message or an empty one, its toString is used
                    // instead, so a bare NullPointerException yields
                    // "java.lang.NullPointerException".
                    errorMessage = if (message == null || message.isEmpty()) e.toString() else message
                }

                val sourceName = task.source.name
                if (success) {
                    task.destination.absolutePath
                }

                // Create result
                val result = ExtractionResult(
                    sourceName,
                    errorMessage,
                    success
                )

                // Add to results
                synchronized(activity.results) {
                    // The result and the counter change together under the lock on results, so
                    // parallel tasks cannot interleave them; a reader needs the same lock to see a
                    // matching pair.
                    activity.results.add(result)
                    activity.completedTasks++
                }

                // Update UI on main thread
                activity.runOnUiThread(
                    ActivityTaskRunnable(
                        activity,
                        task,
                        success,
                        errorMessage
                    )
                )
            }

            6 -> {
                // Type 6 reports a failed scan: it closes the scan dialog if it is showing and
                // shows the error text from arg.
                val callback = target as FilePickerCallbacks
                val activity = callback.target as FileSelectorActivity
                val dialog = activity.scanDialog
                if (dialog != null && dialog.isShowing) {
                    try {
                        // The dismissal is wrapped in a try so that a failure there still lets the
                        // toast below appear.
                        dialog.dismiss()
                    } catch (e: Exception) {
                        Log.e("FileSelectorActivity", "Error dismissing dialog", e)
                    }
                }
                // A null arg is shown as the text "null" after the colon, because Kotlin string
                // concatenation prints null that way.
                Toast.makeText(
                    activity,
                    activity.getString(R.string.scan_failed) + ": " + (arg as String?),
                    Toast.LENGTH_SHORT
                ).show()
            }

            7 -> {
                // Type 7 fills the history screen from an ArrayList of FileItem.
                val activity = target as HistoryActivity
                val fileList = arg as ArrayList<FileItem>
                // An empty list shows the empty view in place of the list.
                if (fileList.isEmpty()) {
                    activity.recyclerView.setVisibility(View.GONE)
                    activity.emptyView.setVisibility(View.VISIBLE)
                } else {
                    activity.recyclerView.setVisibility(View.VISIBLE)
                    activity.emptyView.setVisibility(View.GONE)
                    // Every call builds a new adapter and replaces the old one, then attaches the
                    // click callback to it.
                    activity.adapter =
                        FileAdapter(activity, fileList)
                    activity.recyclerView.adapter = activity.adapter
                    (activity.adapter as FileAdapter).callback = Callback(activity)
                }
            }

            8 -> {
                // Type 8 reports a scanner failure, and arg must be an Exception.
                val scanner = target as MediaDirScanner
                // The flag is cleared before the listener is told, so a listener that starts a new
                // scan sees the scanner as idle; the message passed on may be null.
                scanner.scanning.set(false)
                val listener = scanner.listener
                if (listener != null) {
                    listener.onError((arg as Exception).message)
                }
            }

            9 -> {
                // Type 9 logs a fragment strict-mode violation under the tag in target.
                val tag = target as String
                val violation = arg as Violation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + tag, violation)
                // The violation is thrown again out of run(), so whatever thread runs this task
                // dies with it.
                throw violation
            }

            10 -> {
                val runnable = arg as Runnable
                // Type 10 runs the Runnable in arg.
                val activity = target as androidx.appcompat.app.s_2
                try {
                    runnable.run()
                } finally {
                    activity.a()
                }
            }

            11 -> {
                // Type 11 forwards the AuthenticationResult in arg as a successful authentication.
                val callback = target as androidx.biometric.n_2
                val viewModel = callback.a
                // When e is unset, an AuthenticationCallback with no overrides is installed, so
                // the success call below always has a receiver that does nothing.
                if (viewModel.e == null) {
                    viewModel.e = object : androidx.biometric.BiometricPrompt.AuthenticationCallback() {}
                }
                viewModel.e.onAuthenticationSucceeded(arg as androidx.biometric.BiometricPrompt.AuthenticationResult)
            }

            12 -> {
                // Type 12 needs a Context in arg and schedules work on the main looper after a
                // random delay.
                val context = arg as Context
                // From API 28, createAsync gives a handler whose messages are asynchronous and are
                // not held back by synchronization barriers; older versions use a plain
                // main-looper Handler.
                val handler: Handler = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    HandlerCompat.createAsync(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }
                val r = Random()
                val randomDelay = 5000 + r.nextInt(maxOf(1000, 1)) // 5 to 6 seconds
                // Because the handler is bound to the main looper, the posted runnable runs on the
                // main thread whatever thread posts it.
                handler.postDelayed(androidx.appcompat.app.p_2(context, 1), randomDelay.toLong())
            }

            13 -> {
                // Type 13 shows an invalid-date error on the TextInputLayout held in cb.a, and arg
                // is the text that was rejected.
                val cb = target as com.google.android.material.datepicker.h_2
                val textInputLayout: TextInputLayout = cb.a
                val context = textInputLayout.context
                val invalidDateMessage = context.getString(R.string.mtrl_picker_invalid_title)
                // Spaces become non-breaking spaces, so a date is not split across lines when the
                // error text wraps.
                val dateString = String.format(
                    context.getString(R.string.mtrl_picker_invalid_format),
                    (arg as String).replace(' ', '\u00A0')
                )
                // Today's date is formatted with cb.c and shown as the hint for the valid range.
                val today = com.google.android.material.datepicker.D_2.h().timeInMillis
                val date = Date(today)
                val dateString2 =
                    String.format(
                        context.getString(R.string.mtrl_picker_invalid_range),
                        cb.c.format(date).replace(' ', '\u00A0')
                    )

                // The error has three lines: the title, the rejected text and the range hint.
                textInputLayout.error = "$invalidDateMessage\n$dateString\n$dateString2"
                cb.a()
            }

            14 -> {
                // Type 14 passes the manager and the OnNativeAdLoadedListener in arg to
                // AdMobManager.loadNativeAd.
                val adMobManager = target as AdMobManager
                val listener = arg as AdMobManager.OnNativeAdLoadedListener

                AdMobManager.loadNativeAd(adMobManager, listener)

            }

            15 -> {
                // Type 15 ends a successful login: it hides the progress indicator, greets the
                // user and shows the logged-in state.
                val activity = target as MainActivity
                val data = arg as JSONObject
                activity.dismissProgress()

                // When the JSON has no username field, a fixed fallback name is used in the
                // greeting.
                val username = data.optString("username", "用户")

                val successMessage = "欢迎回来，$username！"

                // The toast settings are loaded once, then the greeting is shown
                if (ToastSettings.preferences == null) {
                    // The preferences are read only while the shared field is still null, so the
                    // first caller in the process fills it and later calls reuse it.
                    ToastSettings.preferences = activity.getSharedPreferences("toast_settings", Context.MODE_PRIVATE)
                }
                Toast.makeText(activity, successMessage, Toast.LENGTH_SHORT).show()
                activity.showLoginState()
            }

            16 -> {
                // Type 16 shows a failed login with the String in arg appended, using a long toast
                // where the greeting uses a short one.
                val c: Context = target as MainActivity
                val errorMessage = "登录失败: " + (arg as String)
                // The toast settings are loaded once, then the error is shown
                if (ToastSettings.preferences == null) {
                    ToastSettings.preferences = c.getSharedPreferences("toast_settings", Context.MODE_PRIVATE)
                }
                Toast.makeText(c, errorMessage, Toast.LENGTH_LONG).show()
            }

            else -> MyVideoActivity.openVideo(
                target as String,
                arg as MyVideoActivity
            )
        }
    }
}
