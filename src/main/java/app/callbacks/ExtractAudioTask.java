/*
 * Background job that converts a media file to an audio file through
 * FileSearchActivity.extractAudio, reporting progress through a ProgressListener bound to the
 * dialog's bar and text. On success, if the output file exists, its parent folder and its basic
 * file info are written to the activity's media database. In every case it then hands the outcome,
 * the output file and the dialog to ExtractResultTask on the UI thread.
 */
package app.callbacks;

import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hy.filepicker.FileSearchActivity;

import java.io.File;

public final class ExtractAudioTask implements Runnable
{

	public final FileSearchActivity activity;
	public final File sourceFile;
	public final File outputFile;
	public final ProgressBar progressBar;
	public final TextView statusText;
	public final androidx.appcompat.app.AlertDialog dialog;

	public ExtractAudioTask(FileSearchActivity activity, File file, File outputFile, ProgressBar progressBar, TextView statusText, androidx.appcompat.app.AlertDialog dialog) {
		this.activity = activity;
		this.sourceFile = file;
		this.outputFile = outputFile;
		this.progressBar = progressBar;
		this.statusText = statusText;
		this.dialog = dialog;
	}

	@Override
	public void run()
	{
		File file = this.sourceFile;
		File outputFile = this.outputFile;
		ProgressBar progressBar = this.progressBar;
		TextView statusText = this.statusText;

		FileSearchActivity activity = this.activity;
		// success stays false and errorMsg empty unless extraction reports success or throws;
		// these two values are what reaches the UI.
		boolean success = false;
		String errorMsg = "";

		try
		{
			success = FileSearchActivity.extractAudio(file.getAbsolutePath(), outputFile.getAbsolutePath(), new ProgressListener(activity, progressBar, statusText));

			if (success)
			{
				// 如果提取成功，更新数据库
				if (outputFile.exists())
				{
					// 更新父目录的修改时间
					String parentPath = outputFile.getParent();
					// The parent folder is recorded with the current time; a null parent skips
					// only that insert, and the file itself is still recorded.
					if (parentPath != null)
					{
						activity.mediaDbHelper.insertMediaPath(parentPath, System.currentTimeMillis());
					}

					// 获取文件大小
					long fileSize = outputFile.length();
					long currentTime = System.currentTimeMillis();

					// 更新媒体文件信息到数据库
					activity.mediaDbHelper.insertVideoFileBasic(
						outputFile.getAbsolutePath(),
						fileSize,
						currentTime
					);

					Log.d("FileSearchActivity", "Saved extracted MP3 info to database: " + outputFile.getAbsolutePath());
				}
			}
		}
		catch (Exception e)
		{
			Log.e("FileSearchActivity", "Error extracting audio", e);
			errorMsg = e.getMessage();
			// Some exceptions carry no message, so toString supplies at least the exception class
			// name for the result text.
			if (errorMsg == null || errorMsg.isEmpty())
			{
				errorMsg = e.toString();
			}
		}

		final boolean finalSuccess = success;
		final String finalMessage = errorMsg;

		// Posted on every path, including after an exception, so the dialog always receives a
		// result.
		activity.runOnUiThread(new ExtractResultTask(activity, dialog, finalSuccess, outputFile, finalMessage));
	}
}
