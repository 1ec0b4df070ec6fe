/*
 * Holds one track row. Its CheckedTextView label must exist or requireViewById throws. A click
 * listener with action code 9 is attached to this holder once, when the holder is created.
 */
package com.hy.video

import android.view.View
import android.widget.CheckedTextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ActionClickListener

internal class TrackViewHolder(val controller: TrackMenuController, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val label: CheckedTextView = ViewCompat.requireViewById(itemView, android.R.id.text1)

    init {
        itemView.setOnClickListener(ActionClickListener(this, 9))
    }
}
