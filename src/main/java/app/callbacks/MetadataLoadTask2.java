/*
 * Background job that reads a media file's details for FileSearchActivity and posts them to the UI
 * thread for display. Mode 0 treats the file as audio and collects duration, bitrate and sample
 * rate; any other mode treats it as video and collects resolution and duration. Each field starts
 * as the localised "none" text and is overwritten only when MediaMetadataRetriever returns a
 * value. The retriever is released on every path, and each result also carries name, path,
 * formatted size and the last-modified date and time. Audio results go to AudioInfoTask, and video
 * results to FileInfoRunnable.
 */
package app.callbacks;

import android.media.MediaMetadataRetriever;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.util.Log;

import com.hy.filepicker.FileSearchActivity;
import com.hy.filepicker.R;

import java.io.File;

public final class MetadataLoadTask2 implements Runnable
{

	public final int mode;
	public final FileSearchActivity activity;
	public final File file;

	public MetadataLoadTask2(FileSearchActivity activity, File file, int mode) {
		this.mode = mode;
		this.activity = activity;
		this.file = file;
	}

	@Override
	public void run()
	{
		File file = this.file;
		switch (mode)
		{
			case 0:
				{
					FileSearchActivity activity = this.activity;
					String fileName = file.getName();
					String filePath = file.getAbsolutePath();
					// formatFileSize gives a locale-aware, human-readable size string such as
					// "1.50 MB".
					String fileSize = Formatter.formatFileSize(activity, file.length());

					String duration = activity.getString(R.string.value_none);
					String bitrate = activity.getString(R.string.value_none);
					String sampleRate = activity.getString(R.string.value_none);

					MediaMetadataRetriever retriever = new MediaMetadataRetriever();
					try
					{
						// Any failure from setDataSource onward, including an unparsable duration,
						// is logged. Fields already set keep their values, and the rest stay at
						// the default.
						retriever.setDataSource(filePath);

						// 获取时长（毫秒）
						String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
						if (durationStr != null)
						{
							long durationMs = Long.parseLong(durationStr);
							// For example, 3725000 ms gives hours 1, minutes 2, seconds 5, shown
							// as "1:02:05". 125000 ms has no hours and shows "2:05", with minutes
							// left unpadded.
							long seconds = (durationMs / 1000) % 60;
							long minutes = (durationMs / (1000 * 60)) % 60;
							long hours = (durationMs / (1000 * 60 * 60));

							if (hours > 0)
								duration = String.format("%d:%02d:%02d", hours, minutes, seconds);
							else
								duration = String.format("%d:%02d", minutes, seconds);
						}

						// 获取比特率
						String bitrateStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
						if (bitrateStr != null)
						{
							try
							{
								// Division truncates, so 128500 bps shows as "128 kbps". A
								// non-numeric value keeps the default without stopping the
								// sample-rate read.
								int bitrateValue = Integer.parseInt(bitrateStr) / 1000; // 转换为kbps
								bitrate = bitrateValue + " kbps";
							}
							catch (NumberFormatException ignored) {}
						}

						// 读取采样率，以Hz显示
						try
						{
							// The raw string is shown with "Hz" appended. Its own try block means
							// a failure here keeps the duration and bitrate already read.
							String sampleRateStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_SAMPLERATE);
							if (sampleRateStr != null)
							{
								sampleRate = sampleRateStr + " Hz";
							}
						}
						catch (Exception ignored)
						{
							// 如果出现异常，使用默认值
						}
					}
					catch (Exception e)
					{
						Log.e("FileSearchActivity", "Error retrieving audio metadata", e);
					}
					finally
					{
						try
						{
							// Release sits in finally so the retriever is freed whether reading
							// succeeded or not; an error while releasing is ignored.
							retriever.release();
						}
						catch (Exception ignored) {}
					}

					// Date and time formats follow the user's system settings for this context.
					java.text.DateFormat dateFormat = DateFormat.getDateFormat(activity);
					java.text.DateFormat timeFormat = DateFormat.getTimeFormat(activity);
					String modifiedTime = dateFormat.format(file.lastModified()) + " " +
										  timeFormat.format(file.lastModified());
					// The UI update must run on the main thread, since this task runs on the
					// activity's executor.
					activity.runOnUiThread(new AudioInfoTask(activity, fileName, filePath, fileSize, duration, bitrate, sampleRate, modifiedTime));
					return;
				}
			default:
				{
					FileSearchActivity activity = this.activity;
					String fileName = file.getName();
					String filePath = file.getAbsolutePath();
					String fileSize = Formatter.formatFileSize(activity, file.length());

					String resolution = activity.getString(R.string.value_none);
					String duration = activity.getString(R.string.value_none);

					MediaMetadataRetriever retriever = new MediaMetadataRetriever();
					try
					{
						retriever.setDataSource(filePath);

						// 获取分辨率
						String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
						String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
						// Resolution needs both dimensions, shown as e.g. "1920 x 1080"; if either
						// is missing, the default text stays.
						if (widthStr != null && heightStr != null)
							resolution = widthStr + " x " + heightStr;

						// 获取时长（毫秒）
						String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
						if (durationStr != null)
						{
							long durationMs = Long.parseLong(durationStr);
							long seconds = (durationMs / 1000) % 60;
							long minutes = (durationMs / (1000 * 60)) % 60;
							long hours = (durationMs / (1000 * 60 * 60));

							if (hours > 0)
								duration = String.format("%d:%02d:%02d", hours, minutes, seconds);
							else
								duration = String.format("%d:%02d", minutes, seconds);
						}
					}
					catch (Exception e)
					{
						Log.e("FileSearchActivity", "Error retrieving video metadata", e);
					}
					finally
					{
						try
						{
							retriever.release();
						}
						catch (Exception ignored) {}
					}

					java.text.DateFormat dateFormat = DateFormat.getDateFormat(activity);
					java.text.DateFormat timeFormat = DateFormat.getTimeFormat(activity);
					String modifiedTime = dateFormat.format(file.lastModified()) + " " +
										  timeFormat.format(file.lastModified());
					activity.runOnUiThread(new FileInfoRunnable(activity, fileName, filePath, fileSize, resolution, duration, modifiedTime, 0));
					return;
				}
		}
	}
}
