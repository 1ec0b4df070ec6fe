/*
 * Wraps the inflated delay dialog layout and exposes its views as typed properties, so dialog code
 * reads and writes the two delay values without looking up ids.
 */
package app.binding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.hy.video.R

/**
 * View binding of layout/dialog_delay_panel: a value in seconds with -1/+1 buttons, and an extra
 * row for a second value (the secondary subtitle's delay) that panels without one hide.
 */
class DelayPanelBinding private constructor(val root: LinearLayout) {
    /**
     * Each view is looked up once at construction; the properties are non-null, so the layout must
     * contain every id.
     */
    val valueEdit: EditText = root.findViewById(R.id.value_edit)
    val firstButton: Button = root.findViewById(R.id.first_button)
    val secondButton: Button = root.findViewById(R.id.second_button)
    val extraLabel: TextView = root.findViewById(R.id.extra_label)
    val extraRow: LinearLayout = root.findViewById(R.id.extra_row)
    val extraView: EditText = root.findViewById(R.id.extra_view)
    val extraFirstButton: Button = root.findViewById(R.id.extra_first_button)
    val extraSecondButton: Button = root.findViewById(R.id.extra_second_button)

    companion object {
        // Inflated without a parent, so the caller attaches root itself.
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DelayPanelBinding =
            DelayPanelBinding(inflater.inflate(R.layout.dialog_delay_panel, null, false) as LinearLayout)
    }
}
