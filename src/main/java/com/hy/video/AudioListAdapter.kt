/*
 * Binds a list of AudioFile rows into a RecyclerView and highlights the row at selectedIndex.
 * Callers set selectedIndex and animating, then refresh the adapter. Each bind recolors the row,
 * shows or hides its wave view, and starts or stops that wave's animation. Recycling a row always
 * stops its wave. Row clicks are routed through IndexClickListener with the adapter and the bound
 * position.
 */
package com.hy.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * selectedIndex starts at -1, so no row is highlighted until a caller sets a valid position.
 */
class AudioListAdapter(
    // 音频文件列表
    val audioFiles: List<AudioFile>,
    // 列表项点击监听器
    val listener: CallbackDispatcher
) : RecyclerView.Adapter<AudioViewHolder>() {

    //当前选中项索引
    var selectedIndex = -1

    //是否正在动画播放
    var animating = false


    // 创建 ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioViewHolder {
        // 初始化视图
        val view = LayoutInflater.from(parent.context)
            //引用音频列表项布局
            .inflate(R.layout.item_audio, parent, false)
        // 返回创建的 ViewHolder
        return AudioViewHolder(view)
    }

    // 绑定数据到 ViewHolder
    override fun onBindViewHolder(holderAudioViewHolder: AudioViewHolder, position: Int) {
        // 获取音频文件对象
        val audioFile = audioFiles[position]
        // 判断是否是选中项
        val selected = position == selectedIndex

        // Copies the field once, so every check in this bind sees the same value.
        val animating = animating
        // 设置标题目文本
        val title = audioFile.title
        val text = holderAudioViewHolder.titleView
        text.text = title
        // 设置艺术家文本
        val artistv = holderAudioViewHolder.artistView
        artistv.text = "未知艺术家"

        // 持续时间
        val duration = holderAudioViewHolder.durationView
        // A duration of zero or less hides the field instead of showing 0:00.
        if (audioFile.duration > 0) {
            val totalSec = audioFile.duration / 1000
            val sec = totalSec % 60
            // Minutes wrap at 60 because hours are shown separately. For example, 3725000 ms gives
            // hr 1, min 2, sec 5, which is shown as "1:02:05". An input of 125000 ms shows as
            // "2:05".
            val min = (audioFile.duration / (1000 * 60)) % 60
            val hr = audioFile.duration / (1000 * 60 * 60)
            duration.text = if (hr > 0) String.format("%d:%02d:%02d", hr, min, sec)
            else String.format("%d:%02d", min, sec)
            duration.visibility = View.VISIBLE
        } else {
            duration.visibility = View.GONE
        }

        // 播放动画
        val waveView = holderAudioViewHolder.waveView
        val itemView = holderAudioViewHolder.itemView
        val cover = holderAudioViewHolder.coverView
        // The selected row gets the playing colors, and its cover is tinted to match the text.
        if (selected) {
            waveView.visibility = View.VISIBLE
            text.setTextColor(AudioRowColors.playingText(itemView.context))
            artistv.setTextColor(AudioRowColors.playingText(itemView.context))
            itemView.setBackgroundColor(AudioRowColors.playingBackground(itemView.context))
            cover.setColorFilter(AudioRowColors.playingText(itemView.context))
            // The started flag keeps a rebind of the selected row from restarting an animation
            // that is already running.
            if (animating) {
                if (!waveView.started) {
                    waveView.started = true
                    // The animator list is cleared before prepare(), and every animator it holds
                    // afterwards is started.
                    holderAudioViewHolder.waveView.animators.clear()
                    holderAudioViewHolder.waveView.prepare()
                    for (a in holderAudioViewHolder.waveView.animators)
                        a.start()
                }
            } else {
                // While not animating, the selected row stays highlighted and its wave stays
                // visible, but the wave is stopped.
                waveView.stop()
            }
        } else {
            waveView.visibility = View.GONE
            text.setTextColor(AudioRowColors.titleText(itemView.context))
            artistv.setTextColor(AudioRowColors.secondaryText(itemView.context))
            itemView.setBackgroundColor(AudioRowColors.rowBackground(itemView.context))
            cover.setColorFilter(AudioRowColors.secondaryText(itemView.context))
            // Stopping here covers a row that was selected in an earlier bind and has now lost the
            // selection.
            waveView.stop()
        }

        // 设置点击监听器
        itemView.setOnClickListener(IndexClickListener(this, position))
    }

    // 回收视图
    override fun onViewRecycled(holderAudioViewHolder: AudioViewHolder) {
        // 停止波形动画
        holderAudioViewHolder.waveView.stop()
    }

    // 返回列表项数量
    override fun getItemCount(): Int {
        // The list is read as given, so callers must refresh the adapter themselves after changing
        // it.
        return audioFiles.size
    }
}
