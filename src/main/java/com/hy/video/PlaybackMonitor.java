/*
 * Polls the mpv player once a second and restarts playback from the start when it detects the end.
 * It only checks while the activity is in the foreground and playback has started. Either of two
 * signals counts as the end: the player is paused within the last second of a known duration, or
 * the position stays unchanged for three playing ticks near the end.
 */
package com.hy.video;

import android.util.Log;

public final class PlaybackMonitor implements Runnable {
    public double lastPosition;
    public final MyVideoActivity activity;
    public int stagnantCount;

    public PlaybackMonitor(MyVideoActivity myVideoActivity) {
        this.activity = myVideoActivity;
        // Starts at -1 so the first tick never counts as stagnant.
        this.lastPosition = -1.0d;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MyVideoActivity myVideoActivity = this.activity;
        if (myVideoActivity.activityIsForeground && myVideoActivity.playbackHasStarted) {
            try {
                Double timePos = myVideoActivity.getPlayer().getTimePos();
                double timePosition = timePos != null ? timePos : 0.0d;
                double mPVDuration = myVideoActivity.getMPVDuration();
                Boolean pausedValue = myVideoActivity.getPlayer().getPaused();
                boolean paused = pausedValue != null && pausedValue;
                // For example, a duration of 120.0 and a position of 119.3 give 119.3 >= 119.0, so
                // nearEnd is true.
                boolean nearEnd = mPVDuration > 0.0d && timePosition >= mPVDuration - 1.0d;
                if (paused && nearEnd) {
                    Log.d("mpv", "Playback monitor: Video paused near end, position=" + timePosition + ", duration=" + mPVDuration);
                    // Clears eof-reached, seeks to 0 and unpauses, which restarts the video.
                    MPVLib.setPropertyBoolean("eof-reached", Boolean.FALSE);
                    MPVLib.command(new String[]{"seek", "0", "absolute"});
                    MPVLib.command(new String[]{"set", "pause", "no"});
                }
                // Pausing, a moved position or a non-positive duration resets the count. Only an
                // unchanged position while playing increments it.
                if (paused || timePosition != this.lastPosition || mPVDuration <= 0.0d) {
                    this.stagnantCount = 0;
                } else {
                    this.stagnantCount++;
                    if (this.stagnantCount >= 3 && nearEnd) {
                        Log.d("mpv", "Playback monitor: Position stagnant while playing, likely at end");
                        MPVLib.setPropertyBoolean("eof-reached", Boolean.FALSE);
                        MPVLib.command(new String[]{"seek", "0", "absolute"});
                        MPVLib.command(new String[]{"set", "pause", "no"});
                    }
                }
                this.lastPosition = timePosition;
            } catch (Exception e) {
                Log.e("mpv", "Error in playback monitor: " + e.getMessage(), e);
            }
            // Reposts even after a caught exception, so one failed read does not stop the polling.
            this.activity.playbackMonitorHandler.postDelayed(this, 1000L);
            return;
        }
        // When the activity is not in the foreground or playback has not started, the monitor
        // skips the checks but still reschedules itself.
        this.activity.playbackMonitorHandler.postDelayed(this, 1000L);
    }
}
