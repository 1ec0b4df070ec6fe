/*
 * Runnable that only writes one debug log line, chosen by its kind code, marking the start or end
 * of the hide animation and of the floating queue and result animations.
 */
package app.callbacks;

import android.util.Log;

public final class AnimationLogTask implements Runnable
{

	public final int kind;

	public AnimationLogTask(int kind) {this.kind = kind;}

	@Override
	public void run()
	{
		// Kinds 0 to 3 each pick their own message; any other value, not only 4, falls to the
		// "result animation completed" message.
		switch (kind)
		{
			case 0:
				{
					Log.d("FileSelectorActivity", "Hide animation started");
					return;
				}
			case 1:
				{
					Log.d("FileSelectorActivity", "Floating queue result animation started");
					return;
				}
			case 2:
				{
					Log.d("FileSelectorActivity", "Floating queue result animation completed");
					return;
				}
			case 3:
				{
					Log.d("FileSelectorActivity", "Floating result animation started");
					return;
				}
			default:
				{
					Log.d("FileSelectorActivity", "Floating result animation completed");
				}
		}
	}
}
