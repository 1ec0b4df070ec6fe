/*
 * Sets up the about page's four entries and attaches a click listener to each, chosen by a mode
 * number, plus long-click listeners on the QQ and email entries. onCreate uses the layout's own
 * entry views when all four exist. Otherwise it builds a styled text list in code and appends it
 * under the app name. The two paths give different mode numbers, and the choice is recorded in the
 * shared code field. Every outgoing intent goes through start, which turns a missing handler app
 * into a short toast.
 */
package com.hy.video

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

/**
 * The about page: the app's name, the privacy policy and user agreement, and the QQ
 * and email service (a long press sends feedback).
 */
class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.about_title)
        setContentView(R.layout.activity_about)

        val privacy = findViewById<View?>(R.id.about_privacy_policy)
        val agreement = findViewById<View?>(R.id.about_user_agreement)
        val qq = findViewById<View?>(R.id.about_qq_service)
        val email = findViewById<View?>(R.id.about_email_service)
        // All four views must be found; a single missing id sends the page to the built list, so
        // layout entries and built rows never mix.
        if (privacy != null && agreement != null && qq != null && email != null) {
            code = CODE_LAYOUT
            // Offset 4 gives the layout's entries modes 4, 5, 6 and 7, in the order privacy,
            // agreement, QQ, email.
            bindEntries(privacy, agreement, qq, email, 4)
        } else {
            // The layout lacks the entries: a plain list is built in code (listener modes 0 to 3).
            code = CODE_FALLBACK
            val list = LinearLayout(this)
            list.orientation = LinearLayout.VERTICAL
            val entries = listOf(R.string.about_privacy_policy, R.string.about_user_agreement,
                R.string.about_qq_service, R.string.about_email_service).map { text ->
                TextView(this, null, 0, R.style.AboutEntry).also {
                    it.setText(text)
                    list.addView(it)
                }
            }
            (findViewById<View>(R.id.about_app_name).parent as LinearLayout).addView(list)
            bindEntries(entries[0], entries[1], entries[2], entries[3], 0)
        }
    }

    /**
     * Click modes run from firstMode to firstMode + 3 in the fixed order privacy, agreement, QQ,
     * email; the long-click modes 0 and 1 are the same on both paths.
     */
    private fun bindEntries(privacy: View, agreement: View, qq: View, email: View, firstMode: Int) {
        privacy.setOnClickListener(AboutClickListener(this, firstMode))
        agreement.setOnClickListener(AboutClickListener(this, firstMode + 1))
        qq.setOnClickListener(AboutClickListener(this, firstMode + 2))
        email.setOnClickListener(AboutClickListener(this, firstMode + 3))
        qq.setOnLongClickListener(AboutLongClickListener(this, 0))
        email.setOnLongClickListener(AboutLongClickListener(this, 1))
    }

    fun showPrivacyPolicy() {
        showText(R.string.about_privacy_policy, R.string.about_privacy_policy_text)
    }

    fun showUserAgreement() {
        showText(R.string.about_user_agreement, R.string.about_user_agreement_text)
    }

    private fun showText(title: Int, text: Int) {
        // A null listener on the OK button still closes the dialog, because AlertDialog dismisses
        // on any button press.
        AlertDialog.Builder(this).setTitle(title).setMessage(text).setPositiveButton(android.R.string.ok, null).show()
    }

    /** Opens the QQ group's card in QQ. */
    fun openQqService() {
        // The group number comes from resources and is percent-encoded, so its characters cannot
        // break the query string.
        val uri = Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&card_type=group&uin="
            + Uri.encode(getString(R.string.qq_group_8)))
        start(Intent(Intent.ACTION_VIEW, uri))
    }

    /** Writes to the service mailbox. */
    fun openEmailService() {
        start(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.myemail))))
    }

    /**
     * Sends feedback with [subject]: to a mail address through ACTION_SENDTO, otherwise (a QQ
     * group) through a share of the subject and the address.
     */
    fun sendFeedback(address: String, subject: String) {
        // An '@' is the only test: any address without one is treated as a QQ group and shared as
        // text instead of mailed.
        if (address.contains('@')) {
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            start(intent)
        } else {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, "$subject\n$address")
            // The chooser lets the user pick the receiving app; the text carries the subject on
            // its first line and the address on its second.
            start(Intent.createChooser(intent, getString(R.string.feedback_chooser)))
        }
    }

    private fun start(intent: Intent) {
        try {
            // If no installed app handles the intent, startActivity throws, and the toast takes
            // the place of a crash.
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, R.string.about_no_app, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * code lives in the companion, so all instances share it and it holds what the most recently
     * created page chose.
     */
    companion object {
        const val CODE_LAYOUT = 0
        const val CODE_FALLBACK = 1

        /** How the entries were set up: [CODE_LAYOUT] (listener modes 4-7) or [CODE_FALLBACK] (0-3). */
        @JvmField
        var code = CODE_LAYOUT
    }
}
