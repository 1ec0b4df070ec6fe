/*
 * Looks up a RecyclerView row's poster and badge ImageViews once, so binding code can reuse them.
 */
package com.hy.video

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView

class ThumbnailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val poster: ImageView = view.findViewById(R.id.item_poster)
    val badge: ImageView  = view.findViewById(R.id.ivBadge)
}
