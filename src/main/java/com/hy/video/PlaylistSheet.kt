/*
 * Builds and refreshes the player's playlist sheet from mpv's properties. createView inflates the
 * list, wires the adapter and both add buttons to this sheet, then calls refresh. refresh rebuilds
 * entries and currentId, which the adapter and click handler read, and redraws only once a binding
 * exists.
 */
package com.hy.video

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.callbacks.ActionClickListener
import app.callbacks.SwitchRunnable
import playlist.PlaylistClickHandler
import sheets.ListSheetBinding

/**
 * The video player's playlist sheet: [binding], [entries] read from mpv's playlist, [currentId]
 * the id of the current entry (drawn bold), [clickHandler] that lets a tapped row jump there
 * (ActionClickListener 6), and [refresh] re-reads the playlist. Its buttons append a file or a URL
 * (ActionClickListener 5).
 */
class PlaylistSheet {
    @JvmField
    var binding: ListSheetBinding? = null

    @JvmField
    var entries: List<MediaEntry> = emptyList()

    @JvmField
    var currentId: Int = -1

    @JvmField
    var clickHandler: PlaylistClickHandler? = null

    fun createView(inflater: LayoutInflater): View {
        val binding = ListSheetBinding.inflate(inflater)
        this.binding = binding
        binding.playlistRecycler.layoutManager = LinearLayoutManager(inflater.context)
        binding.playlistRecycler.adapter = ChoiceListAdapter(this, 0)
        binding.addUrlButton.setOnClickListener(ActionClickListener(this, 5))
        binding.addFileButton.setOnClickListener(ActionClickListener(this, 5))
        refresh()
        return binding.root
    }

    /** Reads the entries and the current position again from mpv and redraws the list. */
    fun refresh() {
        // Missing properties fall back to an empty playlist and to no current entry (-1).
        val count = MPVLib.getPropertyInt("playlist-count") ?: 0
        val current = MPVLib.getPropertyInt("playlist-pos") ?: -1
        val title = MPVLib.getPropertyString("media-title")
        // Each entry keeps its playlist index i even when an earlier filename is missing and
        // skipped. Only the current entry gets media-title: with count 3 and pos 1, only entry 1
        // has a title.
        entries = (0 until count).mapNotNull { i ->
            MPVLib.getPropertyString("playlist/$i/filename")?.let { MediaEntry(i, if (i == current) title else null, it) }
        }
        currentId = current
        // Called before createView, refresh still updates entries and currentId but draws nothing.
        val binding = binding ?: return
        binding.playlistRecycler.adapter?.notifyDataSetChanged()
        if (current >= 0) binding.playlistRecycler.scrollToPosition(current)
        // Posted so it runs after the RecyclerView has handled the data change.
        binding.playlistRecycler.post(SwitchRunnable(this, 14))
    }
}
