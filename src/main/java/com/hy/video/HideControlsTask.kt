/*
 * A Runnable that fades the top and bottom bars to transparent over 500 ms. Only the bottom bar's
 * animation carries hideListener, so only that animation reports to the listener.
 */
package com.hy.video

class HideControlsTask(val activity: MyVideoActivity) : Runnable {
    var pending = false
    val hideListener = ControlsFadeListener(this, activity, 2)

    override fun run() {
        /**对视频管理顶栏部分隐藏*/
        activity.binding.topBar.animate().alpha(0f).setDuration(500L)
        /**对视频管控底栏部分隐藏*/
        activity.binding.bottomBar.animate().alpha(0f).setDuration(500L).setListener(hideListener)
    }
}
