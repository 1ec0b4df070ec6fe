/*
 * Holds the video player screen's views, found by id once when the binding is built; inflate is
 * the only way to build one.
 */
package com.hy.video.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import com.hy.video.MyvideoView
import com.hy.video.R

/** View binding of layout/activity_my_video (the video player screen). */
class ActivityMyVideoBinding private constructor(val root: FrameLayout) {
    val player: MyvideoView = root.findViewById(R.id.player)
    val overlayView: TextView = root.findViewById(R.id.overlay_view)
    val progressView: ProgressBar = root.findViewById(R.id.progress_view)
    val topBar: LinearLayout = root.findViewById(R.id.top_bar)
    val backButton: Button = root.findViewById(R.id.back_button)
    val titleText: TextView = root.findViewById(R.id.title_text)
    val subtitleText: TextView = root.findViewById(R.id.subtitle_text)
    val openButton: Button = root.findViewById(R.id.open_button)
    val rotateButton: Button = root.findViewById(R.id.rotate_button)
    val bottomBar: LinearLayout = root.findViewById(R.id.bottom_bar)
    val positionText: TextView = root.findViewById(R.id.position_text)
    val seekBar: SeekBar = root.findViewById(R.id.seek_bar)
    val durationText: TextView = root.findViewById(R.id.duration_text)
    val prevButton: Button = root.findViewById(R.id.prev_button)
    val playButton: Button = root.findViewById(R.id.play_button)
    val nextButton: Button = root.findViewById(R.id.next_button)
    val subtitleButton: Button = root.findViewById(R.id.subtitle_button)
    val playlistButton: Button = root.findViewById(R.id.playlist_button)
    val moreButton: Button = root.findViewById(R.id.more_button)

    companion object {
        // Inflates without a parent and without attaching, so the caller must attach root itself.
        // The cast needs a FrameLayout at the layout's root.
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMyVideoBinding =
            ActivityMyVideoBinding(inflater.inflate(R.layout.activity_my_video, null, false) as FrameLayout)
    }
}
