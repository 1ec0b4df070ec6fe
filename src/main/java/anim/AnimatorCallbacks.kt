/*
 * Hides the video screen's overlay when its fade animation finishes, reading the overlay through
 * the activity's binding at end time.
 */
package anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.hy.video.MyVideoActivity

/**
 * The video player's listener on the fade of its gesture overlay (kind 4 is the only kind the app
 * builds): once faded out, and not shown again meanwhile, the overlay leaves the layout.
 */
class AnimatorCallbacks(val activity: MyVideoActivity, val kind: Int) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        val overlay = activity.binding.overlayView
        // A cancelled or reversed fade also ends here, so alpha decides.
        if (overlay.alpha == 0f) overlay.visibility = View.GONE
    }
}
