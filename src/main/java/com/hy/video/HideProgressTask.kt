/*
 * A Runnable that removes the progress view from the layout by setting it to GONE.
 */
package com.hy.video

import android.view.View

class HideProgressTask(val activity: MyVideoActivity) : Runnable {
    override fun run() {
        activity.binding.progressView.visibility = View.GONE
    }
}
