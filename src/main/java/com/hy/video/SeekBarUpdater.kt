/*
 * A self-rescheduling Runnable that copies the playback position onto the seek bar and the
 * current-time text once a second, through the activity's handler.
 */
package com.hy.video

class SeekBarUpdater(val activity: AudioPlayerActivity) : Runnable {
    /*
            run() 是 Runnable 接口中定义的方法，专门用于在线程或 Handler 中执行你定义的任务逻辑。
            无论是延迟执行还是周期性执行，都会调用 run() 方法来执行具体的任务。
            它是线程或 Handler 执行任务时的核心方法。
     */
    override fun run() {
        // The loop ends here while playback is paused, has no known duration, or the user is
        // dragging the bar, because nothing is reposted. Something else must post the runnable
        // again to restart it.
        if (activity.playbackState.pause || activity.playbackState.duration <= 0 || activity.userIsOperatingSeekbar) {
        } else {
            // Progress is scaled to a range of 0 to 1000. For example, position 30000 of duration
            // 120000 gives 250.
            val position = ((activity.playbackState.position.toDouble() / activity.playbackState.duration) * 1000).toInt()
            activity.seekBar.progress = maxOf(0, minOf(position, 1000))
            activity.currentTimeText.text = Utils.prettyTime(activity.playbackState.positionSec)
            activity.handler.postDelayed(this, 1000L)
        }
    }
}
