package com.hy.video

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * kind picks the mode. With 0, data must be a PlaylistSheet whose entries hold MediaEntry rows, and any other
 * value needs a TrackMenuController. A mismatch throws ClassCastException.
 */
class ChoiceListAdapter(val data: Any, val kind: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = when (kind) {
        0 -> (data as PlaylistSheet).entries.size
        else -> (data as TrackMenuController).tracks.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (kind) {
        0 -> {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_edit_entry, parent, false)
            TextViewHolder(data as PlaylistSheet, v)
        }
        else -> {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_track, parent, false)
            TrackViewHolder(data as TrackMenuController, v)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            0 -> {
                val entry = (data as PlaylistSheet).entries[position]
                // Only the entry whose id equals data.currentId is drawn bold. Every other row is reset to
                // normal, because recycled holders keep the style from their last bind.
                val selected = entry.id == data.currentId
                // Fall back to the file name when the entry has no title
                val maxPath = entry.title ?: Utils.fileBasename(entry.path)
                val h = holder as TextViewHolder
                h.textView.text = maxPath
                h.textView.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
            }
            else -> {
                val trackMenu = data as TrackMenuController
                val track = trackMenu.tracks[position]
                val editingSecondary = trackMenu.useSecondary
                val isCurrentAudio: Boolean
                val isCurrentSubtitle: Boolean
                // In secondary mode the two slots swap roles. The check mark then follows
                // secondaryTrackId, and primaryTrackId becomes the other slot.
                if (editingSecondary) {
                    isCurrentAudio = track.mpvId == trackMenu.secondarySid
                    isCurrentSubtitle = track.mpvId == trackMenu.sid
                } else {
                    isCurrentAudio = track.mpvId == trackMenu.sid
                    isCurrentSubtitle = track.mpvId == trackMenu.secondarySid
                }
                // A track already chosen in the other slot cannot be picked again; id -1 is always selectable
                val takenByOtherSlot = track.mpvId != -1 && isCurrentSubtitle
                val displayTitle = track.name
                val h = holder as TrackViewHolder
                h.label.text = displayTitle
                // The check mark shows the slot being edited, while the disabled state reflects
                // the other slot.
                h.label.isChecked = isCurrentAudio
                h.label.isEnabled = !takenByOtherSlot
            }
        }
    }
}
