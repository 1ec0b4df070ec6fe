/*
 * Handles a click in one of three modes chosen by kind. The activity, dialog and callback
 * arguments are cast to different types in each mode, and a mismatch throws ClassCastException.
 * Mode 0 records consent and closes the dialog. Mode 1 opens a follow-up dialog. Any other value
 * hands the click to MyVideoActivity.handleEntryClick.
 */
package com.hy.video

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.callbacks.ConfirmClickListener
import app.callbacks.SwitchRunnable
import kotlin.jvm.internal.Ref

class ConsentClickListener(val activity: Any, val dialog: Any, val callback: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val editor = (activity as SplashActivity).getSharedPreferences("privacy_prefs", Context.MODE_PRIVATE).edit()
                editor.putBoolean("privacy_agreed", true)
                // apply updates the in-memory preferences at once and writes them to disk in the
                // background.
                editor.apply()
                (dialog as AlertDialog).dismiss()
                val splash = (callback as SeekBarHolder).target as SplashActivity
                val handler = Handler(Looper.getMainLooper())
                val runnable = SwitchRunnable(splash, 15)
                // With a zero delay, the runnable runs on the main looper after this click handler
                // returns, not inside it.
                handler.postDelayed(runnable, 0L)
            }
            1 -> {
                val splash = activity as SplashActivity
                val builder = AlertDialog.Builder(splash)
                builder.setTitle("温馨提示")
                builder.setMessage("您需要同意隐私政策才能使用本应用。如果不同意，应用将退出。")
                val exitListener = ConfirmClickListener(dialog as AlertDialog, callback as SeekBarHolder, splash)
                builder.setPositiveButton("退出应用", exitListener)
                val rereadListener = DialogButtonListener(3)
                builder.setNegativeButton("重新阅读", rereadListener)
                // This stops back or an outside tap from closing the dialog without a button
                // choice.
                builder.setCancelable(false)
                builder.show()
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val ref = callback as Ref.ObjectRef<Any?>
                MyVideoActivity.handleEntryClick(activity as VideoEntry, dialog as () -> Any?, ref, v)
            }
        }
    }
}
