/*
 * Routes a click to one of several unrelated screens, chosen by the taskType fixed at
 * construction. target is cast to the type that branch expects, so a mismatched pair throws
 * ClassCastException on the first click. Depending on the branch, a click resets a file search
 * screen, changes state on Material picker and text-field components, moves the mpv playlist
 * position, resets a slider, or forwards a track choice to a callback.
 */
package app.callbacks

import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hy.filepicker.FileSearchActivity
import com.hy.video.MPVLib
import com.hy.video.SeekBarHolder
import com.hy.video.MyVideoActivity
import com.hy.video.TextViewHolder as PlaylistViewHolder
import com.hy.video.TrackViewHolder
import com.hy.video.PlaylistSheet
import app.multi.TaggedHolder as ValueInputDialog
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import playlist.PlaylistClickHandler

/**
 * taskType values 0–8 have their own branches, and any other value is handled as a TrackViewHolder
 * click.
 */
class ActionClickListener(
    val target: Any?,
    val taskType: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (taskType) {
            0 -> { // FileSearchActivity
                val activity = target as FileSearchActivity
                // A search still waiting on the handler is cancelled first, so it cannot post
                // results after the list has been cleared.
                if (activity.pendingSearch != null) {
                    activity.handler.removeCallbacks(activity.pendingSearch)
                }
                // The field is cleared, the clear button hidden, the adapter emptied and the empty
                // view shown, the same state as the empty-text branch of ActionTextWatcher, so
                // both paths leave the screen alike.
                activity.searchInput.setText("")
                activity.clearButton.setVisibility(View.GONE)
                activity.adapter.setItems(ArrayList<Any>())
                activity.emptyView.setText(activity.getString(2131886281))
                activity.emptyView.setVisibility(View.VISIBLE)
            }
            1 -> { // material.datepicker
                val picker = target as com.google.android.material.datepicker.r_2
                picker.D_3.setEnabled(picker.g().h())
                picker.B.toggle()
                // n flips between 1 and 0, and any other value, such as 0 or 2, becomes 1.
                picker.n = if (picker.n == 1) 0 else 1
                picker.k(picker.B)
                picker.j()
            }
            2 -> { // material.textfield
                val component = target as com.google.android.material.textfield.c_2
                val editText: EditText? = component.i
                if (editText != null) {
                    // Only the text is cleared, not the EditText itself, and q() runs only when an
                    // EditText is present.
                    editText.getText()?.clear()
                    component.q()
                }
            }
            3 -> { // material.textfield
                (target as com.google.android.material.textfield.h_2).u()
            }
            4 -> { // material.textfield password toggle
                val component = target as com.google.android.material.textfield.t_2
                val editText: TextView? = component.f
                if (editText != null) {
                    // getSelectionEnd returns -1 when there is no selection, and the check further
                    // down skips that case, so the cursor is put back only when it had a position.
                    val selection = editText.getSelectionEnd()
                    val textView: TextView? = component.f
                    // The current transformation method decides the new state: masked text becomes
                    // plain (null), and anything else becomes masked.
                    if (textView != null && textView.getTransformationMethod() is PasswordTransformationMethod) {
                        component.f.setTransformationMethod(null)
                    } else {
                        component.f.setTransformationMethod(PasswordTransformationMethod.getInstance())
                    }
                    if (selection >= 0) {
                        component.f.setSelection(selection)
                    }
                    component.q()
                }
            }
            5 -> { // PlaylistSheet
                MyVideoActivity.handleControlClick(target as PlaylistSheet, view)
            }
            6 -> { // PlaylistViewHolder
                val holder = target as PlaylistViewHolder
                val sheet = holder.parent
                // holder.bindingAdapterPosition indexes sheet.entries. Without a click handler, the click ends here and
                // playlist-pos is not changed.
                val item = sheet.entries[holder.bindingAdapterPosition]
                val itemClickListener = sheet.clickHandler
                    ?: return
                val playlistPos = item.id
                // The playlist position is set before the dialog is looked up, so it has already
                // changed when a missing dialog throws below.
                MPVLib.setPropertyInt("playlist-pos", playlistPos)
                val dialogProperty = (itemClickListener.dialogRef as Ref.ObjectRef<*>).element
                    ?: throw UninitializedPropertyAccessException("lateinit property dialog has not been initialized")
                (dialogProperty as androidx.appcompat.app.AlertDialog).dismiss()
            }
            7 -> { // SeekBarHolder
                val listener = target as SeekBarHolder
                // (200.0 / 2) + -100.0 evaluates to 0.0, so this sets the value to zero.
                listener.setValue((200.0 / 2) + -100.0)
            }
            8 -> { // ValueInputDialog
                (target as ValueInputDialog).setValue(1.0)
            }
            else -> { // TrackViewHolder
                // Any taskType outside 0–8 arrives here. The track at the holder's adapter
                // position is passed with controller.useSecondary to the adapter callback, and
                // nothing happens when that callback is null.
                val holder = target as TrackViewHolder
                val controller = holder.controller
                val track = controller.tracks[holder.bindingAdapterPosition]
                val trackSelectedListener = controller.adapter
                if (trackSelectedListener != null) {
                    trackSelectedListener.invoke(track, controller.useSecondary)
                }
            }
        }
    }
}
