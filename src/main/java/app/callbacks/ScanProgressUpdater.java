/*
 * UI-thread runnable that prints scan progress counts on one of two screens, chosen by kind. Kind
 * 0 expects a MediaScanCallback and writes both counts into FileSearchActivity's subtitle. Any
 * other kind expects a FilePickerCallbacks whose target is a FileSelectorActivity, and fills that
 * activity's progress text.
 */
package app.callbacks;

import com.hy.filepicker.FileSearchActivity;
import com.hy.filepicker.FileSelectorActivity;
import com.hy.filepicker.R;
import media.scan.ScanListener;

public final class ScanProgressUpdater implements Runnable
{

	public final int kind;
	public final ScanListener listener;
	public final int count;
	public final int total;

	/**
	 * processedGroups is stored as count and foundGroups as total; MediaScanCallback passes
	 * processed directories first and found media directories second.
	 */
	public ScanProgressUpdater(ScanListener scanListener, int processedGroups, int foundGroups, int i) {
		this.kind = i;
		this.listener = scanListener;
		this.count = processedGroups;
		this.total = foundGroups;
	}

	@Override
	public void run()
	{
		int total = this.total;
		int count = this.count;
		ScanListener listener = this.listener;
		switch (kind)
		{
			case 0:
				{
					// With count 12 and total 3, the subtitle reads the scan label, ": 12", the
					// group label, then the remaining label, ": 3" and the dirs label.
					FileSearchActivity activity = ((MediaScanCallback) listener).activity;
					// 显示已处理的目录数和找到的媒体目录数
					activity.subtitleView.setText(
						activity.getString(R.string.mp3_scan_text) + ": " + count + " " + activity.getString(R.string.mp3_group_text) + ", " +
						activity.getString(R.string.remain_count) + ": " + total + " " + activity.getString(R.string.dirs_text)
					);
					return;
				}
			default:
				{
					FileSelectorActivity activity = (FileSelectorActivity) ((FilePickerCallbacks) listener).target;
					activity.progressText.setText(activity.getString(R.string.scan_progress, count, total));
				}
		}
	}
}
