/*
 * Ends the control bars' fade: when the animation finishes, both bars leave the layout unless the
 * bottom bar's alpha is above zero, as it is when showControls reset it or the fade was cut short.
 */
package com.hy.video

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * The video player's listener on the fade of its control bars (kind 2 is the only kind the app
 * builds). When the bottom bar's fade ends and the bars were not shown again meanwhile, both bars
 * leave the layout.
 */
class ControlsFadeListener(val task: HideControlsTask, val activity: MyVideoActivity, val kind: Int) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        val binding = activity.binding
        if (binding.bottomBar.alpha == 0f) {
            binding.topBar.visibility = View.GONE
            binding.bottomBar.visibility = View.GONE
        }
    }
}
