/*
 * Listens for the end of an animation, then hides the activity's animated panel and resets the top
 * bar's background drawable.
 */
package app.callbacks;

import android.view.View;
import android.view.animation.Animation;

import com.hy.filepicker.FileSelectorActivity;
import com.hy.filepicker.R;

public final class HideOnAnimationEndListener implements Animation.AnimationListener {
    public final FileSelectorActivity activity;

    public HideOnAnimationEndListener(FileSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        FileSelectorActivity activity = this.activity;
        // GONE removes the panel from layout, not just from view, once the animation finishes.
        activity.animatedPanel.setVisibility(View.GONE);
        View viewById = activity.findViewById(R.id.topBar);
        // The top bar may be absent from the current layout, hence the null check.
        if (viewById != null) {
            viewById.setBackgroundResource(R.drawable.top_bar_background);
        }
    }
}
