/*
 * Binds recent-video items to poster thumbnails in a RecyclerView. setItems replaces the whole
 * list and redraws it. Each bound row loads its thumbnail file through Glide, or falls back to the
 * placeholder, and gets a click listener that carries the item on to action.
 */
package com.hy.video

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import java.io.File

/**
 * Adapter of the main screen's recent-videos row. A tap hands the item to [action]
 * (CallbackDispatcher kind 2: MainActivity.openVideo).
 */
class ItemActionHolder(@JvmField val action: (Any?) -> Any?) : RecyclerView.Adapter<ThumbnailViewHolder>() {
    val items = ArrayList<RecentVideo>()

    fun setItems(videos: List<RecentVideo>) {
        items.clear()
        items.addAll(videos)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailViewHolder =
        ThumbnailViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_recent_video, parent, false))

    override fun onBindViewHolder(holder: ThumbnailViewHolder, position: Int) {
        val item = items[position]
        holder.poster.contentDescription = item.title
        val thumbnail = item.thumbnailPath?.let { File(it) }
        // A null thumbnail path and a file that is gone from disk both get the placeholder.
        if (thumbnail != null && thumbnail.exists()) {
            Glide.with(holder.poster).load(thumbnail).placeholder(R.drawable.recent_poster_placeholder)
                .centerCrop().into(holder.poster)
        } else {
            holder.poster.setImageResource(R.drawable.recent_poster_placeholder)
        }
        // The listener is rebuilt on every bind, so a recycled view never keeps an older item.
        holder.itemView.setOnClickListener(ItemClickListener(this, item, 0))
    }

    override fun getItemCount(): Int = items.size
}
