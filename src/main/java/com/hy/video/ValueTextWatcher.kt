/*
 * Watches one of a DelayInputController's two text fields and, after each edit, passes the new
 * text and that field to clampAndApply.
 */
package com.hy.video

import android.text.Editable
import android.text.TextWatcher

class ValueTextWatcher(val panel: DelayInputController, val mode: Int) : TextWatcher {

    /**
     * Only afterTextChanged reacts to edits; the before and during callbacks do nothing.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    private fun handleChangeOne(start: Int, before: Int, count: Int, sequence: CharSequence?) {}

    private fun handleChangeTwo(start: Int, before: Int, count: Int, sequence: CharSequence?) {}

    private fun handleChangeThree(start: Int, before: Int, count: Int, sequence: CharSequence?) {}

    private fun handleChangeFour(start: Int, before: Int, count: Int, sequence: CharSequence?) {}

    override fun afterTextChanged(s: Editable?) {
        when (mode) {
            // Mode 0 targets valueEdit and any other mode targets extraView; a null Editable is
            // passed on as null text.
            0 -> DelayInputController.clampAndApply(panel, s?.toString(), panel.binding.valueEdit)
            else -> DelayInputController.clampAndApply(panel, s?.toString(), panel.binding.extraView)
        }
    }
}
