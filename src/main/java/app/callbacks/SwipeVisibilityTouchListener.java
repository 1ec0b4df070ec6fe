/*
 * Touch listener on the path bar that tells taps from swipes by horizontal travel. Taps post a
 * SwitchRunnable; swipes refresh the given view's visibility from whether the path content
 * overflows.
 */
package app.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.hy.filepicker.FileSelectorActivity;

public final class SwipeVisibilityTouchListener implements View.OnTouchListener {
    public final FileSelectorActivity activity;
    public final View view;
    public float downX;

    public SwipeVisibilityTouchListener(FileSelectorActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                return false;
            }
            // Less than 10 pixels of travel counts as a tap: down at 100 and up at 108 is a tap,
            // up at 115 is a swipe.
            boolean isClick = Math.abs(event.getX() - this.downX) < 10.0f;
            FileSelectorActivity activity = this.activity;
            if (isClick) {
                activity.pathScrollView.post(new SwitchRunnable(this, 0));
                return false;
            }
            if (activity.pathScrollView.getChildAt(0) != null) {
                boolean isContentWider = activity.pathScrollView.getChildAt(0).getWidth() > activity.pathScrollView.getWidth();
                if (this.view != null) {
                    this.view.setVisibility(isContentWider ? View.VISIBLE : View.GONE);
                }
            }
            return false;
        }
        // Every branch returns false, so the scroll view still receives the event and scrolls
        // normally.
        this.downX = event.getX();
        return false;
    }
}
