/*
 * Decides at launch whether the privacy consent dialog is needed by reading a stored flag, then
 * either moves on or shows the dialog, whose two buttons handle the answer.
 */
package com.hy.video

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.callbacks.SwitchRunnable

/**
 * The launcher screen. On the first start it asks for consent to the privacy policy
 * (ConsentClickListener); once agreed, it goes straight on to MainActivity (SwitchRunnable 15).
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The flag defaults to false, so a first start, or a start after the preferences were
        // cleared, always shows the dialog.
        val agreed = getSharedPreferences("privacy_prefs", Context.MODE_PRIVATE).getBoolean("privacy_agreed", false)
        if (agreed) {
            // Posted rather than run directly, so moving on happens after onCreate has returned.
            Handler(Looper.getMainLooper()).post(SwitchRunnable(this, 15))
        } else {
            showPrivacyDialog()
        }
    }

    /** The consent dialog: agree (kind 0) stores the consent and goes on, decline (kind 1) warns. */
    private fun showPrivacyDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_privacy, null)
        // Not cancelable: the back button and taps outside cannot dismiss it, so only the two
        // buttons close it.
        val dialog = AlertDialog.Builder(this).setView(view).setCancelable(false).create()
        val callback = SeekBarHolder(this)
        view.findViewById<Button>(R.id.btn_agree).setOnClickListener(ConsentClickListener(this, dialog, callback, 0))
        view.findViewById<Button>(R.id.btn_disagree).setOnClickListener(ConsentClickListener(this, dialog, callback, 1))
        dialog.show()
    }
}
