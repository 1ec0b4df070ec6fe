/*
 * A MainActivity step run on the UI thread; every mode other than 0, not only 3, shows the
 * login-cancelled toast.
 */
package com.hy.video

import android.widget.Toast

/**
 * UI-thread steps of the main screen: 0 shows the loaded recent videos, 3 reports a cancelled
 * Alipay login.
 */
class MainActivityTask(val activity: MainActivity, val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> activity.showRecentVideos()
            else -> Toast.makeText(activity, R.string.login_cancelled, Toast.LENGTH_SHORT).show()
        }
    }
}
