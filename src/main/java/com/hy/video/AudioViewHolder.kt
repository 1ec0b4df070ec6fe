/*
 * Holds one audio row's title, artist, duration, waveform and cover views. Each view is looked up
 * once when the holder is built, so binding can reuse them.
 */
package com.hy.video

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class AudioViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = itemView.findViewById(R.id.title)
    val artistView: TextView = itemView.findViewById(R.id.artist)
    val durationView: TextView = itemView.findViewById(R.id.duration)
    val waveView: AudioWaveView = itemView.findViewById(R.id.wave_view)
    val coverView: ImageView = itemView.findViewById(R.id.cover)
}
