/*
 * Exposes the slider dialog's three views as typed properties, shared by the speed panel and,
 * through the SeekBarBinding alias, the -100..100 panels.
 */
package app.sliderbinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.hy.video.R

/** View binding of layout/dialog_slider: a value label, a seek bar and a reset button. */
class SliderPanelBinding private constructor(val root: LinearLayout) {
    val label: TextView = root.findViewById(R.id.slider_label)
    val seekBar: SeekBar = root.findViewById(R.id.slider_seek_bar)
    val button: Button = root.findViewById(R.id.slider_reset_button)

    companion object {
        // Inflated without a parent; the layout's root must be a LinearLayout for the cast to
        // hold.
        @JvmStatic
        fun inflate(inflater: LayoutInflater): SliderPanelBinding =
            SliderPanelBinding(inflater.inflate(R.layout.dialog_slider, null, false) as LinearLayout)
    }
}
