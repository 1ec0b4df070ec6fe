/*
 * Runnable for the file selector's floating panel. Mode 0 finishes a hide animation by emptying
 * the container, hiding it and dropping the floatingView reference; any other mode calls
 * showFloatingQueue to show the queue panel again.
 */
package app.callbacks;

import android.util.Log;
import android.view.View;

import com.hy.filepicker.FileSelectorActivity;

public final class FloatingViewTask implements Runnable
{

	public final int mode;
	public final FileSelectorActivity activity;

	public FloatingViewTask(FileSelectorActivity fileSelectorActivity, int i) {
		this.mode = i;
		this.activity = fileSelectorActivity;
	}

	@Override
	public void run()
	{
		FileSelectorActivity activity = this.activity;
		switch (mode)
		{
			case 0:
				{
					Log.d("FileSelectorActivity", "Hide animation completed, removing views");
					activity.floatingContainer.removeAllViews();
					activity.floatingContainer.setVisibility(View.GONE);
					activity.floatingView = null;
					Log.d("FileSelectorActivity", "Floating view completely hidden and cleared");
					return;
				}
			default:
				{
					activity.showFloatingQueue();
				}
		}
	}
}
