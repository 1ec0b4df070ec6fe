/*
 * Shows a URL entry dialog built around one EditText owned by this holder. It keeps the shown
 * dialog so that the text watcher and the posted runnable, both given this holder, can reach the
 * dialog's buttons.
 */
package ui

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.callbacks.SwitchRunnable
import com.hy.video.R
import com.hy.video.UrlTextWatcher

/**
 * The network-URL input dialog: an EditText checked as it is typed (UrlTextWatcher), and an OK
 * button that stays disabled until the text is a URL of a supported protocol.
 */
class UrlDialogHolder(val context: Context) {
    @JvmField
    val urlInput: EditText = EditText(context)

    @JvmField
    var dialog: AlertDialog? = null

    /**
     * Shows the dialog; [onConfirm] receives the OK click and reads [urlInput].
     */
    fun show(title: CharSequence, onConfirm: DialogInterface.OnClickListener): AlertDialog {
        urlInput.id = R.id.url_input
        // The URI input type gives a keyboard suited to addresses, and a single line keeps Enter
        // from adding line breaks.
        urlInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
        urlInput.setHint(R.string.url_dialog_hint)
        urlInput.setSingleLine(true)
        val shown = AlertDialog.Builder(context)
            .setTitle(title)
            .setView(urlInput)
            .setPositiveButton(android.R.string.ok, onConfirm)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        // dialog is set before the watcher is attached and before the runnable is posted, so it is
        // already set when either of them first runs.
        dialog = shown
        urlInput.addTextChangedListener(UrlTextWatcher(this, context))
        // The buttons exist once the dialog is shown; OK starts disabled (SwitchRunnable 17).
        Handler(Looper.getMainLooper()).post(SwitchRunnable(this, 17))
        return shown
    }
}
