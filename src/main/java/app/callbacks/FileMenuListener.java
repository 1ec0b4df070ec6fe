/*
 * Handles file popup-menu choices for two screens, chosen by mode: 0 for FileSearchActivity, any
 * other value for FileSelectorActivity. Item ids 1 to 4 mean delete, details, extract MP3 and
 * rename. Each builds a dialog or schedules work on the activity's executor, while any other id
 * returns false so the menu event counts as unhandled. Delete and rename are confirmed through
 * ConfirmClickListener and RenameClickListener, which receive the activity and the file. The
 * branches differ mainly in extraction: the search screen runs one job behind a modal progress
 * dialog, while the selector screen picks a free output name and queues a task.
 */
package app.callbacks;

import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hy.filepicker.FileSearchActivity;
import com.hy.filepicker.FileSelectorActivity;
import com.hy.filepicker.R;

import files.browser.FileItem;

import java.io.File;

public final class FileMenuListener implements PopupMenu.OnMenuItemClickListener
{

	public final int mode;
	public final androidx.appcompat.app.AppCompatActivity host;
	public final File file;
	public final FileItem item;

	/**
	 * host must be the activity type that matches mode, because each branch casts it.
	 */
	public FileMenuListener(androidx.appcompat.app.AppCompatActivity host, File file, FileItem item, int mode) {
		this.mode = mode;
		this.host = host;
		this.file = file;
		this.item = item;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// z stays false; it is the value returned for unrecognised item ids.
		boolean z = false;
		switch (mode)
		{
			case 0:
				{
					FileSearchActivity activity = (FileSearchActivity) this.host;
					File file = this.file;

					int id = item.getItemId();
					if (id == 1)
					{ // 删除
						androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
						builder.setTitle(R.string.confirm_delete);
						// 设置对话框消息
						builder.setMessage(activity.getString(R.string.confirm_delete_message, file.getName()));
						// Kind 0 makes ConfirmClickListener delete the file and rerun the search.
						builder.setPositiveButton(R.string.ok, new ConfirmClickListener(activity, file, 0));
						builder.setNegativeButton(R.string.cancel, null);
						builder.show();
					}
					else if (id == 2)
					{ // 详细信息
						FileItem media = this.item;
						// Details load on the executor, using MetadataLoadTask2 mode 1 for video
						// and mode 0 for audio; an item that is neither gets no details at all.
						if (media.isVideo())
						{
							activity.executor.execute(new MetadataLoadTask2(activity, file, 1));
						}
						else if (media.isAudio())
						{
							activity.executor.execute(new MetadataLoadTask2(activity, file, 0));
						}
					}
					else if (id == 3)
					{ // 提取MP3音频
						// Output goes to a fixed mp3 folder under the external storage root. If
						// mkdirs fails there is no toast, and the code carries on.
						File outputDir = new File(Environment.getExternalStorageDirectory(), "一零播放器/mp3");
						if (!outputDir.exists())
						{
							if (outputDir.mkdirs())
							{
								Log.d("FileSearchActivity", "Created output directory: " + outputDir.getAbsolutePath());
								Toast.makeText(activity, activity.getString(R.string.created_directory, outputDir.getAbsolutePath()), Toast.LENGTH_SHORT).show();
							}
						}

						String originalFileName = file.getName();
						// Only the text after the last dot is replaced, e.g. "clip.mp4" becomes
						// "clip.mp3" and "a.b.mkv" becomes "a.b.mp3".
						String mp3FileName = originalFileName.substring(0, originalFileName.lastIndexOf('.')) + ".mp3";
						File outputFile = new File(outputDir, mp3FileName);
						View progressView = activity.getLayoutInflater().inflate(R.layout.dialog_audio_extraction_progress, null);
						TextView progressText = progressView.findViewById(R.id.progress_text);
						ProgressBar progressBar = progressView.findViewById(R.id.progress_bar);
						TextView titleText = progressView.findViewById(R.id.progress_title);
						titleText.setText(activity.getString(R.string.extracting_audio) + " - " + file.getName());
						// The dialog starts at 0 before it is shown, and ProgressListener updates
						// the same views afterwards.
						progressText.setText(activity.getString(R.string.setup_extracting, 0));
						progressBar.setProgress(0);

						// The dialog is not cancelable, so back or outside touches do not close
						// it; it is handed to ExtractAudioTask, which passes it on to the result
						// task.
						androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
						// 不可取消，使用进度视图
						builder.setCancelable(false);
						builder.setView(progressView);
						androidx.appcompat.app.AlertDialog progressDialog = builder.create();
						progressDialog.show();
						// Extraction runs on the executor, keeping the conversion off the UI
						// thread while the dialog's views receive progress.
						activity.executor.execute(new ExtractAudioTask(activity, file, outputFile, progressBar, progressText, progressDialog));
					}
					else if (id == 4)
					{ // 重命名
						String fileName = file.getName();
						String fileExtension = "";
						String fileNameWithoutExt = fileName;

						// Only a dot after the first character separates an extension. ".nomedia"
						// keeps its full name with an empty extension, and "a.b.mp4" splits into
						// "a.b" and ".mp4".
						int dotIndex = fileName.lastIndexOf('.');
						if (dotIndex > 0)
						{
							fileExtension = fileName.substring(dotIndex);
							fileNameWithoutExt = fileName.substring(0, dotIndex);
						}

						final EditText editText = new EditText(activity);
						editText.setText(fileNameWithoutExt);
						// The cursor is placed at the end of the base name so typing continues it.
						editText.setSelection(fileNameWithoutExt.length());
						editText.setHint(activity.getString(R.string.enter_filename));
						editText.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));

						// Converts 16dp to pixels; at density 2.0 the padding is 32 px on every
						// side.
						final int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
						editText.setPadding(padding, padding, padding, padding);

						final String finalFileExtension = fileExtension;

						androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
						builder.setTitle(R.string.rename);
						// 使用输入框作为对话框视图
						builder.setView(editText);
						// The extension is passed separately, so the user edits only the base
						// name; kind 0 ties the rename to the search screen.
						builder.setPositiveButton(R.string.ok, new RenameClickListener(0, finalFileExtension, activity, editText, file));
						builder.setNegativeButton(R.string.cancel, null);
						builder.show();
					}
					else
					{
						return z;
					}
					break;
				}
			default:
				{
					FileSelectorActivity activity = (FileSelectorActivity) this.host;
					File file = this.file;
					FileItem fileItem = this.item;
					int id = item.getItemId();
					if (id == 1)
					{ // 删除
						androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
						builder.setTitle(R.string.confirm_delete);
						// 设置对话框消息
						builder.setMessage(activity.getString(R.string.confirm_delete_message, file.getName()));
						// Kind 1 deletes the file and then reloads the selector's current
						// directory.
						builder.setPositiveButton(R.string.ok, new ConfirmClickListener(activity, file, 1));
						builder.setNegativeButton(R.string.cancel, null);
						builder.show();
					}
					else if (id == 2)
					{ // 详细信息
						if (fileItem.isVideo())
						{
							// The selector screen uses MetadataLoadTask with mode 1 for video and
							// 2 for audio, a different mapping from the search screen's task.
							activity.executor.execute(new MetadataLoadTask(activity, file, 1));
						}
						else if (fileItem.isAudio())
						{
							activity.executor.execute(new MetadataLoadTask(activity, file, 2));
						}
					}
					else if (id == 3)
					{ // 提取MP3音频
						// 创建输出目录（如果不存在）
						File outputDir = new File(Environment.getExternalStorageDirectory(), "一零播放器/mp3");
						if (!outputDir.exists())
						{
							if (outputDir.mkdirs())
							{
								Log.d("FileSelectorActivity", "Created output directory: " + outputDir.getAbsolutePath());
								Toast.makeText(activity, activity.getString(R.string.created_directory, outputDir.getAbsolutePath()), Toast.LENGTH_SHORT).show();
							}
						}

						// 生成输出文件名
						String originalFileName = file.getName();
						String mp3FileName = originalFileName.substring(0, originalFileName.lastIndexOf('.')) + ".mp3";
						File outputFile = new File(outputDir, mp3FileName);

						// 检查输出文件是否已存在
						if (outputFile.exists())
						{
							// 如果文件已存在，在文件名后添加数字
							String baseName = mp3FileName.substring(0, mp3FileName.lastIndexOf('.'));
							String ext = mp3FileName.substring(mp3FileName.lastIndexOf('.'));
							// A numeric suffix is tried from _1 upward until the name is free. If
							// "clip.mp3" and "clip_1.mp3" exist, the task writes "clip_2.mp3".
							int counter = 1;
							while (outputFile.exists())
							{
								mp3FileName = baseName + "_" + counter + ext;
								outputFile = new File(outputDir, mp3FileName);
								counter++;
							}
						}

						// 创建音频提取任务
						FileTask task = new FileTask(file, outputFile);

						// 添加到任务队列
						synchronized (activity.extractionQueue)
						{
							// The add and the isExtracting check happen under the queue lock.
							// While an extraction runs, the task waits, and the toast shows the
							// queue size including the new task; otherwise it starts at once.
							activity.extractionQueue.add(task);
							if (activity.isExtracting)
							{
								Toast.makeText(activity, activity.getString(R.string.audio_extraction_queued, activity.extractionQueue.size()), Toast.LENGTH_SHORT).show();
								activity.showFloatingQueue();
							}
							else
							{
								activity.startNextExtraction();
							}
						}
					}
					else if (id == 4)
					{ // 重命名
						String fileName = file.getName();
						String fileExtension = "";
						String fileNameWithoutExt = fileName;

						int dotIndex = fileName.lastIndexOf('.');
						if (dotIndex > 0)
						{
							fileExtension = fileName.substring(dotIndex);
							fileNameWithoutExt = fileName.substring(0, dotIndex);
						}

						final EditText editText = new EditText(activity);
						editText.setText(fileNameWithoutExt);
						editText.setSelection(fileNameWithoutExt.length());
						editText.setHint(activity.getString(R.string.enter_filename));
						editText.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));

						final int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
						editText.setPadding(padding, padding, padding, padding);

						final String finalFileExtension = fileExtension;

						androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
						builder.setTitle(R.string.rename);
						// 使用输入框作为对话框视图
						builder.setView(editText);
						builder.setPositiveButton(R.string.ok, new RenameClickListener(1, finalFileExtension, activity, editText, file));
						builder.setNegativeButton(R.string.cancel, null);
						builder.show();
					}
					else
					{
						return z;
					}
					break;
				}
		}
		// Both handled branches reach this point after building their dialog or task, so the click
		// counts as consumed.
		return true;
	}
}
