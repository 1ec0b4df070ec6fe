/*
 * Holds one playlist row's android.R.id.text1 view and attaches to the whole row an
 * ActionClickListener built from this holder and 6.
 */
package com.hy.video

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ActionClickListener

class TextViewHolder(val parent: PlaylistSheet, view: View) : RecyclerView.ViewHolder(view) {
    val textView: TextView = view.findViewById(android.R.id.text1)

    init {
        // 初始点击响应策略
        view.setOnClickListener(ActionClickListener(this, 6))
    }
}
