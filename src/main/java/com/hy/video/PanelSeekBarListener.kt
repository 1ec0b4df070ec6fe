/*
 * Updates the slider label of a settings panel as its seek bar moves, showing the panel's current
 * value as a whole number for kind 0 or as a speed string for any other kind.
 */
package com.hy.video

import android.content.Context
import android.widget.SeekBar

/**
 * Shows a settings panel's value in its slider label while the seek bar moves. kind 0 shows a
 * whole number (the -100..100 panels of SeekBarHolder), any other kind a speed such as "1.5x"
 * (the speed slider of TaggedHolder).
 */
class PanelSeekBarListener(val panel: SettingsPanel, val context: Context, val kind: Int) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // The label is looked up from the seek bar's root view on every change. The panel's value
        // is read rather than progress, so the label shows whatever the panel holds at that
        // moment. Without a label or a value, nothing changes.
        val label = seekBar.rootView.findViewById<android.widget.TextView>(R.id.slider_label) ?: return
        val value = panel.value ?: return
        label.text = when (kind) {
            0 -> value.toInt().toString()
            else -> context.getString(R.string.speed_value, MyVideoActivity.formatNumber(value))
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
