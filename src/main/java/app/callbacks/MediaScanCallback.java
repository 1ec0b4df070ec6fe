/*
 * Connects FileSearchActivity to a media scan and to an access check. Scan progress, completion
 * and error callbacks are each posted through runOnUiThread as a ScanProgressUpdater,
 * ScanResultTask or TaskRunnable that carries this callback. refreshList rescans through a static
 * activity helper. abortAndClose tells the user no media was found and finishes the activity with
 * a cancelled result.
 */
package app.callbacks;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import access.AccessCallback;
import app.background.tasks.ScanResultTask;
import app.background.tasks.TaskRunnable;
import com.hy.filepicker.FileSearchActivity;
import com.hy.filepicker.R;
import media.scan.ScanListener;

public final class MediaScanCallback implements AccessCallback, ScanListener
{

	public final FileSearchActivity activity;

	public MediaScanCallback(FileSearchActivity activity) {this.activity = activity;}

	@Override
	public void onScanCompleted(int mediaFilesCount)
	{
		Log.d("FileSearchActivity", "Media scan completed. Found " + mediaFilesCount + " media directories.");

		// 扫描完成后更新UI
		FileSearchActivity activity = this.activity;
		// The count and this callback travel with the task so the UI thread can reach the
		// activity.
		activity.runOnUiThread(new ScanResultTask(mediaFilesCount, 1, this)); // 传递mediaFilesCount
	}

	@Override
	public void onError(String errorMessage)
	{
		Log.e("FileSearchActivity", "Media scan failed: " + errorMessage);

		FileSearchActivity activity = this.activity;
		activity.runOnUiThread(new TaskRunnable(this, errorMessage, 3));
	}

	@Override
	public void onCounts(int processedDirCount, int mediaFilesFound)
	{
		Log.d("FileSearchActivity", "Media scan progress: processed " + processedDirCount + " directories, found " + mediaFilesFound + " media directories");

		// 更新UI显示进度
		ScanProgressUpdater updater = new ScanProgressUpdater(this, processedDirCount, mediaFilesFound, 0);
		// Kind 0 makes ScanProgressUpdater write both counts into the search screen's subtitle.
		activity.runOnUiThread(updater);
	}

	@Override
	public void onComplete()
	{
		// Only logs; no UI change happens here.
		Log.d("FileSearchActivity", "Media scan started");
	}

	@Override
	public void refreshList()
	{
		FileSearchActivity.scanMediaIfEmpty(activity);
	}

	@Override
	public void abortAndClose()
	{
		FileSearchActivity activity = this.activity;
		Toast.makeText(activity, activity.getString(R.string.no_media_found), Toast.LENGTH_LONG).show();
		// The caller receives RESULT_CANCELED, since the screen closes without a selection.
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
