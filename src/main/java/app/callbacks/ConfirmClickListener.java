/*
 * Handles a dialog's positive-button click for several unrelated confirmations, chosen by an int
 * kind: deleting a file from the search or selector screen, forwarding delay or settings dialog
 * clicks to MyVideoActivity, appending a typed URL to the player playlist, or closing the splash
 * screen. target and payload are kept as plain Objects and cast inside each branch. The kind given
 * to the constructor must therefore match the object types passed in, or the cast throws
 * ClassCastException when the button is clicked.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.hy.filepicker.FileSearchActivity;
import com.hy.filepicker.FileSelectorActivity;
import com.hy.filepicker.R;
import com.hy.video.DelayInputController;
import com.hy.video.MPVLib;
import com.hy.video.MyVideoActivity;
import com.hy.video.SeekBarHolder;
import com.hy.video.SettingsPanel;
import com.hy.video.SplashActivity;

import ui.UrlDialogHolder;

import java.io.File;

public final class ConfirmClickListener implements DialogInterface.OnClickListener
{

	public final int kind;
	public final Object target;
	public final Object payload;

	/**
	 * This constructor always sets kind 5, which lands in the default branch: the dialog becomes
	 * target and the splash activity payload.
	 */
	public ConfirmClickListener(androidx.appcompat.app.AlertDialog dialog, SeekBarHolder privacyDialog, SplashActivity activity) {
		this.kind = 5;
		this.target = dialog;
		this.payload = activity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1)
	{
		Object payload = this.payload;
		switch (kind)
		{
			case 0:
				{
					File file = (File) payload;
					FileSearchActivity activity = (FileSearchActivity) this.target;
					// After a successful delete, the result list is rebuilt by rerunning the
					// current trimmed search text; an empty query skips the rerun.
					if (file.delete())
					{
						Toast.makeText(activity, R.string.delete_success, Toast.LENGTH_SHORT).show();
						String query = activity.searchInput.getText().toString().trim();
						if (!query.isEmpty())
							activity.performSearch(query);
					}
					else
					{
						Toast.makeText(activity, R.string.delete_failed, Toast.LENGTH_SHORT).show();
					}
					return;
				}
			case 1:
				{
					File file = (File) payload;
					FileSelectorActivity activity = (FileSelectorActivity) this.target;
					if (file.delete())
					{
						Toast.makeText(activity, R.string.delete_success, Toast.LENGTH_SHORT).show();
						File currentDir = activity.currentDirectory;
						if (currentDir != null)
						{
							// The refresh flag is raised just before the current directory is
							// reloaded; when currentDirectory is null, nothing is reloaded after
							// the delete.
							activity.forceRefresh = true;
							activity.loadDirectory(currentDir);
						}
					}
					else
					{
						Toast.makeText(activity, R.string.delete_failed, Toast.LENGTH_SHORT).show();
					}
					return;
				}
			case 2:
				MyVideoActivity.onDelayDialogClick((DelayInputController) this.target, (MyVideoActivity) payload, arg0, arg1);
				return;

			case 3:
				MyVideoActivity.onSettingsDialogClick((SettingsPanel) this.target, (String) payload, arg0, arg1);
				return;

			case 4:
				String newUrl = ((UrlDialogHolder) this.target).urlInput.getText().toString();
				// Sends mpv's loadfile command in append mode, so the URL is added to the playlist
				// instead of replacing what plays. The playlist sheet is then refreshed so it
				// shows the new entry.
				MPVLib.command(new String[]{"loadfile", newUrl, "append"});
				((com.hy.video.PlaylistSheet) payload).refresh();
				return;

			default:
				{
					// Both the clicked dialog and the stored dialog, if it is still showing, are
					// dismissed before the splash activity finishes.
					arg0.dismiss();
					androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) this.target;
					if (dialog.isShowing())
						dialog.dismiss();

					Log.d("SplashActivity", "用户不同意隐私协议，退出应用");
					SplashActivity activity = (SplashActivity) payload;
					activity.finish();
				}
		}
	}

	/**
	 * General constructor: i selects the branch in onClick, obj becomes target and obj2 payload.
	 * For example, (activity, file, 0) deletes the file from the search screen.
	 */
	public ConfirmClickListener(Object obj, Object obj2, int i) {
		this.kind = i;
		this.target = obj;
		this.payload = obj2;
	}
}
