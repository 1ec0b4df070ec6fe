/*
 * Adds a step delta to a DelayInputController field's current value and writes the clamped result
 * back.
 */
package com.hy.video

import androidx.core.math.MathUtils

/** Steps the first field (mode 0) or the second field by the given delta, kept within -600..600. */
class ValueStepListener(val ctrl: DelayInputController, val mode: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        val delta = o as Double
        when (mode) {
            0 -> {
                // Unparsable or empty text counts as 0.0, so a step of 5 from an empty field gives
                // 5.0.
                val v = ctrl.binding.valueEdit.text.toString().toDoubleOrNull() ?: 0.0
                val newVal = MathUtils.clamp(v+delta, -600.0, 600.0)
                ctrl.binding.valueEdit.setText(newVal.toString())
            }
            else -> {
                val v = ctrl.binding.extraView.text.toString().toDoubleOrNull() ?: 0.0
                val newVal = MathUtils.clamp(v + delta, -600.0, 600.0)
                // This mode shows the result through showValue instead of setting the field's text
                // directly.
                ctrl.showValue(newVal)
            }
        }
        return Unit
    }
}
