/*
 * Shows or hides a delay panel's extra value row and keeps typed delays between −600 and 600
 * seconds. binding must be assigned before either method runs.
 */
package com.hy.video

import android.view.View
import android.widget.EditText
import androidx.core.math.MathUtils
import app.binding.DelayPanelBinding

class DelayInputController {
    lateinit var binding: DelayPanelBinding

    fun showValue(seconds: Double?) {
        val views =
            arrayOf<View>(binding.extraLabel, binding.extraView, binding.extraRow)
        views.forEach { it.visibility = if (seconds != null) View.VISIBLE else View.GONE }
        // Null hides all three views and keeps the old text.
        if (seconds == null) return
        binding.extraView.setText(seconds.toString())
    }

    fun clampAndApply(text: String?, display: EditText) {
        val value = text?.toDoubleOrNull() ?: return
        val clamped = MathUtils.clamp(value, -10 * 60.0, 10 * 60.0)
        // Only out-of-range input is rewritten, so "700" becomes "600.0" and "5" stays as typed.
        // Unparsable or null text is ignored, and the rewritten value is in range, so it is not
        // rewritten again.
        if (clamped != value) display.setText(clamped.toString())
    }

    companion object {
        /** The form the text watchers call (ValueTextWatcher). */
        @JvmStatic
        fun clampAndApply(controller: DelayInputController, text: String?, display: EditText) =
            controller.clampAndApply(text, display)
    }
}
