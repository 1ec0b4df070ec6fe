/*
 * A Runnable that fades the overlay view to transparent over 500 ms, with AnimatorCallbacks
 * reporting the animation's events.
 */
package com.hy.video

import anim.AnimatorCallbacks

class FadeOutTask(val activity: MyVideoActivity) : Runnable {
    val listener = AnimatorCallbacks(activity, 4)

    override fun run() {
        activity.binding.overlayView.animate().alpha(0f).setDuration(500).setListener(listener)
    }
}
