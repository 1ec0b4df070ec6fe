package androidx.recyclerview.widget

import android.view.LayoutInflater
import android.view.View
import app.callbacks.ActionClickListener
import app.callbacks.SwitchRunnable
import com.hy.video.ChoiceListAdapter
import com.hy.video.MPVLib
import com.hy.video.MediaEntry
import playlist.PlaylistClickHandler
import sheets.ListSheetBinding

/**
 * The video player's playlist sheet (an app class that R8 moved into this package): [d] is its
 * binding, [e_2] the entries read from mpv's playlist, [b] the id of the current entry (drawn
 * bold), [f] the click handler that lets a tapped row jump there (ActionClickListener 6), and
 * [j] re-reads the playlist. Its buttons append a file or a URL (ActionClickListener 5).
 */
class c_2 {
    @JvmField
    var d: ListSheetBinding? = null

    @JvmField
    var e_2: List<MediaEntry> = emptyList()

    @JvmField
    var b: Int = -1

    @JvmField
    var f: PlaylistClickHandler? = null

    fun createView(inflater: LayoutInflater): View {
        val binding = ListSheetBinding.inflate(inflater)
        d = binding
        binding.playlistRecycler.layoutManager = LinearLayoutManager(inflater.context)
        binding.playlistRecycler.adapter = ChoiceListAdapter(this, 0)
        binding.addUrlButton.setOnClickListener(ActionClickListener(this, 5))
        binding.addFileButton.setOnClickListener(ActionClickListener(this, 5))
        j()
        return binding.root
    }

    /** Reads the entries and the current position again from mpv and redraws the list. */
    fun j() {
        val count = MPVLib.getPropertyInt("playlist-count") ?: 0
        val current = MPVLib.getPropertyInt("playlist-pos") ?: -1
        val title = MPVLib.getPropertyString("media-title")
        e_2 = (0 until count).mapNotNull { i ->
            MPVLib.getPropertyString("playlist/$i/filename")?.let { MediaEntry(i, if (i == current) title else null, it) }
        }
        b = current
        val binding = d ?: return
        binding.playlistRecycler.adapter?.notifyDataSetChanged()
        if (current >= 0) binding.playlistRecycler.scrollToPosition(current)
        binding.playlistRecycler.post(SwitchRunnable(this, 14))
    }
}
