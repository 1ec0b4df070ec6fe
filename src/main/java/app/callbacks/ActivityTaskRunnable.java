/*
 * Carries the outcome of a background task back to an activity and, when run, acts on taskType. A
 * finished queue item either shows a single result and resets the queue, or moves on to the next
 * task. A single result goes to showFloatingResult. Every other code hands path, extra and success
 * to the static handleTaskResult of the audio or video activity. The two FileSelectorActivity
 * constructors fix the type to 0 or 1, while the general constructor takes the type as an
 * argument.
 */
package app.callbacks;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hy.filepicker.FileSelectorActivity;
import com.hy.video.AudioPlayerActivity;
import com.hy.video.MyVideoActivity;
import com.hy.video.PathActionRunnable;

import java.io.File;

public final class ActivityTaskRunnable implements Runnable {
    public final int taskType; // 0: queued task finished, 1: single result, 2: audio player, other: video player
    public final androidx.appcompat.app.AppCompatActivity activity;
    public final String path;
    public final Object extra; // FileTask, File or String
    public final boolean success;

    /**
     * This constructor stores a String extra, which matches the casts in case 2 and the default
     * branch. Passing 0 or 1 as taskType here would make run cast that String to FileTask or File
     * and throw.
     */
    public ActivityTaskRunnable(androidx.appcompat.app.AppCompatActivity activity, String path, String extra, boolean success, int taskType) {
        this.taskType = taskType;
        this.activity = activity;
        this.path = path;
        this.extra = extra;
        this.success = success;
    }

    public ActivityTaskRunnable(FileSelectorActivity activity, FileTask file, boolean success, String path) {
        this.taskType = 0;
        this.activity = activity;
        this.extra = file;
        this.success = success;
        this.path = path;
    }

    public ActivityTaskRunnable(FileSelectorActivity activity, boolean success, String path, File file) {
        this.taskType = 1;
        this.activity = activity;
        this.success = success;
        this.path = path;
        this.extra = file;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0: {
                int i = FileSelectorActivity.INIT_MARKER;
                FileSelectorActivity activity = (FileSelectorActivity)this.activity;
                String path = this.path;
                // completed and total are read only for the log line. The branch below reads
                // totalTasks again from the activity.
                int completed = activity.completedTasks;
                int total = activity.totalTasks;
                FileTask taskFile= (FileTask)extra;
                
                Log.d("FileSelectorActivity", "Completed task " + completed + "/" + total + 
                      " for: " + taskFile.sourceFile.getName() + ". Success: " + success);
                
                // 如果只有一个文件，直接显示单个结果
                if (activity.totalTasks == 1) {
                    Log.d("FileSelectorActivity", "Single task completed, showing individual result");
                    // On success the output file is passed on as poFile and its absolute path goes
                    // into the message. On failure the message uses the path field and poFile
                    // stays null.
                    File file = taskFile.outputFile;
                    
                    File poFile = null;
                    String message;
                    if (success) {
                        message = activity.getString(2131886151, file.getAbsolutePath());
                        poFile = file;
                    } else {
                        message = activity.getString(2131886305, path);
                    }

                    Log.d("FileSelectorActivity", "showFloatingResult called - success: " + success + ", message: " + message);
                    
                    // When a floating view is already shown, it is hidden first. The delayed
                    // PathActionRunnable then receives the same success, message and file that
                    // showResultView would otherwise get, after FLOATING_SWAP_DELAY on the main
                    // looper.
                    if (activity.floatingView != null) {
                        Log.d("FileSelectorActivity", "Existing floating view found, hiding it first");
                        activity.hideFloatingView();
                        new Handler(Looper.getMainLooper()).postDelayed(new PathActionRunnable(activity, success, message, poFile), FileSelectorActivity.FLOATING_SWAP_DELAY);
                    } else {
                        activity.showResultView(message, success);
                    }
                    
                    // Reset queue state for single file
                    activity.isExtracting = false;
                    // Zeroing both counters and clearing the queue means the next batch starts
                    // counting from 0 of 0 again.
                    activity.totalTasks = 0;
                    activity.completedTasks = 0;
                    activity.extractionQueue.clear();
                } else {
                    // With more than one task, the bar is set to 100 for the item that just
                    // finished, and only then is processNextTask called.
                    activity.progress = 100;
                    activity.updateQueueProgress();
                    activity.processNextTask();
                }
                break;
            }
            case 1: {
                int i = FileSelectorActivity.INIT_MARKER;
                ((FileSelectorActivity)this.activity).showFloatingResult(success, path, (File)extra);
                break;
            }
            case 2: {
                // The audio and video branches cast the stored activity to the player class, so
                // taskType must match the kind of activity that was passed in.
                AudioPlayerActivity.handleTaskResult((AudioPlayerActivity)activity, path, (String)extra, success);
                break;
            }
            default:
                MyVideoActivity.handleTaskResult((MyVideoActivity)activity, path, (String)extra, success);
        }
    }
}
