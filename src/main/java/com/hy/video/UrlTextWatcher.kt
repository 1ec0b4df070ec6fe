/*
 * Checks the URL dialog's input after each edit. The positive button is enabled only for a usable
 * URL, and an error is shown otherwise. Empty input disables the button without an error.
 */
package com.hy.video

import android.content.Context
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AlertDialog
import ui.UrlDialogHolder

internal class UrlTextWatcher(val holder: UrlDialogHolder, val context: Context) :
    TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(editable: Editable?) {
        val dialog = this.holder.dialog as AlertDialog
        // −1 is DialogInterface.BUTTON_POSITIVE.
        val buttonPositive = dialog.getButton(-1)
        val input = this.holder.urlInput
        if (editable == null || editable.isEmpty()) {
            input.error = null
            buttonPositive.isEnabled = false
        } else {
            val uri = Uri.parse(editable.toString())
            // The URL passes only if it is hierarchical, absolute, has a host or a path, and has a
            // scheme in Utils.PROTOCOLS. For example, "mailto:x" is opaque and fails, and
            // "/video.mp4" has no scheme.
            if (uri.isHierarchical()
                && !uri.isRelative()
                && (!uri.getHost().isNullOrEmpty() || !uri.getPath().isNullOrEmpty())
                && Utils.PROTOCOLS.contains(uri.getScheme())
            ) {
                input.error = null
                buttonPositive.isEnabled = true
            } else {
                input.error = this.context.getString(R.string.format_invalid_url_error)
                buttonPositive.isEnabled = false
            }
        }
    }
}
