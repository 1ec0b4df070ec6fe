/*
 * Reacts to finished text edits in two ways: with taskType 0 it debounces a file search, and with
 * any other value it clamps a numeric entry. Only afterTextChanged does work, and the other
 * TextWatcher callbacks and the private helpers are empty.
 */
package app.callbacks

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.hy.filepicker.FileSearchActivity
import app.binding.DelayPanelBinding
import app.multi.TaggedHolder as ValueInputDialog
import java.util.ArrayList
import app.background.tasks.TaskRunnable as DelayedTask

class ActionTextWatcher(
    val target: Any?,
    val taskType: Int
) : TextWatcher {
    private fun beforeSearchTextChanged(start: Int, count: Int, after: Int, text: CharSequence?) {}

    private fun beforeValueTextChanged(start: Int, count: Int, after: Int, text: CharSequence?) {}

    private fun onSearchTextChanged(start: Int, before: Int, count: Int, text: CharSequence?) {}

    private fun onValueTextChanged(start: Int, before: Int, count: Int, text: CharSequence?) {}

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
    }

    override fun afterTextChanged(editable: Editable) {
        when (taskType) {
            0 -> { // FileSearchActivity
                if (editable.length > 0) {
                    val activity = target as FileSearchActivity
                    activity.clearButton.setVisibility(View.VISIBLE)
                    // Trimming with it <= ' ' drops spaces and control characters at both ends, so
                    // "  mp4 " searches for "mp4".
                    val query = editable.toString().trim { it <= ' ' }
                    if (activity.pendingSearch != null) {
                        activity.handler.removeCallbacks(activity.pendingSearch)
                    }
                    // Each edit cancels the previous pending search and posts a new DelayedTask
                    // 300 ms later, so typing "abc" quickly runs one search for "abc" instead of
                    // three.
                    activity.pendingSearch = DelayedTask(this, query, 2)
                    activity.handler.postDelayed(activity.pendingSearch, 300L)
                } else {
                    // Empty text cancels any pending search and resets the list and empty view to
                    // the same state the clear button produces.
                    val activity = target as FileSearchActivity
                    activity.clearButton.setVisibility(View.GONE)
                    if (activity.pendingSearch != null) {
                        activity.handler.removeCallbacks(activity.pendingSearch)
                    }
                    activity.adapter.setItems(ArrayList<Any>())
                    activity.emptyView.setText(activity.getString(2131886281))
                    activity.emptyView.setVisibility(View.VISIBLE)
                }
            }
            else -> { // ValueInputDialog
                // Text that does not parse as a Double, such as "" or "-", is left alone.
                val value = editable.toString().toDoubleOrNull() ?: return
                val dialog = target as ValueInputDialog
                val min = -600.0
                val max = 600.0
                // Values are held to -600..600: 750 becomes 600.0, -900 becomes -600.0, and 12.5
                // passes through unchanged.
                val coercedValue = value.coerceIn(min, max)
                // The field is rewritten only when clamping changed the value. The rewritten value
                // is already in range, so if valueEdit is the watched field, the next
                // afterTextChanged makes no further change.
                if (coercedValue != value) {
                    val binding = dialog.value as DelayPanelBinding?
                        ?: throw UninitializedPropertyAccessException("lateinit property binding has not been initialized")
                    val editText = binding.valueEdit
                    editText.setText(coercedValue.toString())
                }
            }
        }
    }
}
