/*
 * Rebuilds the subtitle track menu from the player's current state. refresh copies the sub track
 * list and both subtitle ids, highlights the primary or secondary button according to
 * useSecondary, and refreshes the list scrolled to the active track. binding and the list's
 * adapter must be set before refresh runs.
 */
package com.hy.video

import android.view.View
import app.callbacks.SwitchRunnable
import androidx.appcompat.content.res.AppCompatResources
import menubinding.TrackMenuBinding

class TrackMenuController(val player: MyvideoView) {
    lateinit var binding: TrackMenuBinding
    var tracks: List<Track> = emptyList()
    @JvmField var useSecondary = false
    var sid = -1
    var secondarySid = -1
    var adapter: PrefOrResourceReader? = null

    fun refresh() {
        // getValue needs a "sub" entry in player.tracks and throws without one.
        tracks = player.tracks.getValue("sub")
        sid = player.sid
        secondarySid = player.secondarySid
        val active = AppCompatResources.getDrawable(binding.container.context, R.drawable.ripple_menu)
        binding.primaryButton.background = if (useSecondary) null else active
        binding.secondaryButton.background = if (!useSecondary) null else active

        // The secondary row is hidden only in primary mode, with no secondary subtitle (−1) and at
        // most two sub tracks. For example, three tracks always show it.
        if (!this.useSecondary && this.secondarySid == -1 && this.tracks.size <= 2) {
            this.binding.secondaryRow.visibility = View.GONE
            this.binding.secondaryDivider.visibility = View.GONE
        } else {
            this.binding.secondaryRow.visibility = View.VISIBLE
            this.binding.secondaryDivider.visibility = View.VISIBLE
        }

        this.binding.trackList.adapter!!.notifyDataSetChanged()
        val currentTrack = if (this.useSecondary) this.secondarySid else this.sid
        val trackIndex = this.tracks.indexOfFirst { it.mpvId == currentTrack }
        this.binding.trackList.scrollToPosition(trackIndex)

        // Posting moves the work of code 16 to a later main-thread turn instead of running it
        // inside refresh.
        val runnable = SwitchRunnable(this, 16)
        this.binding.trackList.post(runnable)
    }
}
