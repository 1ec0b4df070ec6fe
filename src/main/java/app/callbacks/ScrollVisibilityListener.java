/*
 * After each global layout pass, shows the given view only when the path bar's first child is
 * wider than its scroll container, meaning the path overflows.
 */
package app.callbacks;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.hy.filepicker.FileSelectorActivity;

public final class ScrollVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FileSelectorActivity activity;
    public final View view;

    public ScrollVisibilityListener(FileSelectorActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        FileSelectorActivity activity = this.activity;
        ViewGroup viewGroup = activity.pathScrollView;
        // Layout passes can run before the scroll view or its content exists, so both are checked
        // first.
        if (viewGroup != null && viewGroup.getChildAt(0) != null) {
            boolean isContentWider = activity.pathScrollView.getChildAt(0).getWidth() > activity.pathScrollView.getWidth();

            if (this.view != null) {
                this.view.setVisibility(isContentWider ? View.VISIBLE : View.GONE);
            }
        }
    }
}
