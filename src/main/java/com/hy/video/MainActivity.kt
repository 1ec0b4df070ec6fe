/*
 * Runs the entry screen. It loads the playback history on a worker thread and shows it on the UI
 * thread, sends chosen paths and URLs to the audio or video player, runs login through an API
 * callback, and can guard the screen with a fingerprint lock. The three result launchers are
 * registered in onCreate, each paired with a MainActivityResultHandler mode. The switch, the
 * enablingFingerprint flag and the stored preference must agree; setSwitchChecked with
 * updatingSwitch stops the code's own switch changes from re-entering the switch listener.
 */
package com.hy.video

import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.ApiService
import app.compat2.SecurityUtils
import app.core.AppContextHolder
import app.login.AlipayLoginCallback
import app.mediapaths.MediaPathDbHelper
import app.util.AppUtils
import callbacks.ResultProvider
import com.hy.filepicker.FileSearchActivity
import com.hy.filepicker.FileSelectorActivity
import com.hy.filepicker.HistoryActivity
import com.hy.video.databinding.ActivityMainBinding
import files.browser.FileItem
import ui.UrlDialogHolder
import java.io.File
import java.util.Date

/**
 * The main screen: recent videos, opening a file, a URL, search and history, Alipay login, the
 * fingerprint lock, and the about and signature pages.
 */
class MainActivity : AppCompatActivity() {
    lateinit var binding: ActivityMainBinding

    /** Folder of the last file opened through the file browser; the browser starts there. */
    @JvmField
    var lastDirectory: String = ""

    /**
     * Held so that dismissProgress and onDestroy can close a login dialog that is still showing;
     * null when there is none.
     */
    private var progressDialog: ProgressDialog? = null
    private lateinit var recentAdapter: ItemActionHolder
    /**
     * Written by the loader thread and read by showRecentVideos; the MainActivityTask posted after
     * the write is what orders the two.
     */
    private var loadedRecentVideos: List<RecentVideo> = emptyList()

    /** True while the fingerprint check is the one that turns the lock on (not the unlock). */
    private var enablingFingerprint = false
    /**
     * True only inside setSwitchChecked, so the switch listener ignores changes the code makes
     * itself.
     */
    private var updatingSwitch = false

    private lateinit var fileLauncher: ActivityResultLauncher<Intent>
    private lateinit var playerLauncher: ActivityResultLauncher<Intent>
    private lateinit var fingerprintSettingsLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppContextHolder.init(this)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // registerForActivityResult has to run before the activity is started, which is why all
        // three launchers are made here; the mode tells the handler which result it receives.
        val contract = ActivityResultContracts.StartActivityForResult()
        fileLauncher = registerForActivityResult(contract, MainActivityResultHandler(this, 0))
        playerLauncher = registerForActivityResult(contract, MainActivityResultHandler(this, 1))
        fingerprintSettingsLauncher = registerForActivityResult(contract, MainActivityResultHandler(this, 2))

        // Login state is restored before showLoginState reads it, so the button shows the saved
        // user at once.
        AppUtils.restoreLoginState(this)
        showLoginState()

        recentAdapter = ItemActionHolder(CallbackDispatcher(this, 2))
        binding.recentList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.recentList.adapter = recentAdapter

        binding.btnOpenFile.setOnClickListener { openFileBrowser() }
        binding.btnOpenUrl.setOnClickListener { showUrlDialog() }
        binding.btnSearch.setOnClickListener { startActivity(Intent(this, FileSearchActivity::class.java)) }
        binding.btnHistory.setOnClickListener { startActivity(Intent(this, HistoryActivity::class.java)) }
        binding.btnLogin.setOnClickListener { startAlipayLogin() }
        binding.btnAbout.setOnClickListener { startActivity(Intent(this, AboutActivity::class.java)) }
        binding.btnSignature.setOnClickListener { startActivity(Intent(this, AppSignatureActivity::class.java)) }
        binding.lockView.setOnClickListener { startFingerprintVerification() }

        // The switch is set before its listener is attached, so restoring the saved state starts
        // no fingerprint check.
        val lockOn = prefs().getBoolean(KEY_FINGERPRINT_ENABLED, false)
        setSwitchChecked(lockOn)
        binding.fingerprintSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (!updatingSwitch) onFingerprintSwitchChanged(isChecked)
        }
        // Only on a fresh start: after a configuration change savedInstanceState is non-null, and
        // neither the lock nor the prompt is shown again.
        if (lockOn && savedInstanceState == null) {
            binding.lockView.visibility = View.VISIBLE
            startFingerprintVerification()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloaded every time the screen comes back, so plays recorded by the player appear after
        // returning from it.
        loadRecentVideos()
    }

    override fun onDestroy() {
        // Closed before super.onDestroy so that no dialog stays attached to the finishing window.
        dismissProgress()
        super.onDestroy()
    }

    private fun prefs() = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    // ---- files and playback ----

    private fun openFileBrowser() {
        val intent = Intent(this, FileSelectorActivity::class.java)
        if (lastDirectory.isNotEmpty()) intent.putExtra("initial_path", lastDirectory)
        fileLauncher.launch(intent)
    }

    /** Plays a file chosen in the file browser. */
    fun playFile(path: String) {
        openVideo(path)
    }

    /** Opens [path] (a file or a URL): audio files in the audio player, anything else in the video player. */
    fun openVideo(path: String) {
        val audio = !path.contains("://") && FileItem(File(path)).isAudio()
        val target = if (audio) AudioPlayerActivity::class.java else MyVideoActivity::class.java
        val intent = Intent(this, target).putExtra("filepath", path)
        Log.d("mpv", "open $path in ${target.simpleName}")
        // Launched for a result, so handler mode 1 learns when the player closes.
        playerLauncher.launch(intent)
    }

    private fun showUrlDialog() {
        val holder = UrlDialogHolder(this)
        // The URL is read from the dialog's input when its positive button is pressed, with
        // surrounding blanks trimmed.
        holder.show(getString(R.string.url_dialog_title)) { _, _ ->
            openVideo(holder.urlInput.text.toString().trim())
        }
    }

    private fun loadRecentVideos() {
        val context = applicationContext
        // The database is read on a plain thread, off the UI thread; the list is shown later
        // through runOnUiThread.
        Thread {
            val history = MediaPathDbHelper.getInstance(context).getPlaybackHistory()
            // At most MAX_RECENT (20) entries, in the order getPlaybackHistory returns them; a
            // missing title falls back to the file name, so /sdcard/a/b.mp4 shows as b.mp4.
            val videos = history.take(MAX_RECENT).map { item ->
                // The row shows no duration, so none is read from the file.
                RecentVideo(item.title ?: File(item.path).name, item.path, "", Date(item.lastPlayTime), item.thumbnailPath)
            }
            loadedRecentVideos = videos
            runOnUiThread(MainActivityTask(this, 0))
        }.start()
    }

    /** Shows the list loaded by [loadRecentVideos] (MainActivityTask mode 0). */
    fun showRecentVideos() {
        recentAdapter.setItems(loadedRecentVideos)
        // The empty-state text shows exactly when the loaded list has no items.
        binding.recentEmpty.visibility = if (loadedRecentVideos.isEmpty()) View.VISIBLE else View.GONE
    }

    // ---- Alipay login ----

    private fun startAlipayLogin() {
        // When already logged in, only the button is refreshed and no login request is sent.
        if (AppUtils.loggedIn) {
            showLoginState()
            return
        }
        val dialog = ProgressDialog(this)
        dialog.setMessage(getString(R.string.login_progress))
        // Not cancelable, so the user can't close it while the request runs; the callback is given
        // the dialog along with the activity.
        dialog.setCancelable(false)
        dialog.show()
        progressDialog = dialog
        ApiService.getAlipayAuthInfo(AlipayLoginCallback(this, dialog, SeekBarHolder(this), 0))
    }

    fun dismissProgress() {
        // Checks isShowing first and then clears the reference, so a second call does nothing.
        progressDialog?.let { if (it.isShowing) it.dismiss() }
        progressDialog = null
    }

    /** Shows the logged-in user (AppUtils' login state) on the login button. */
    fun showLoginState() {
        binding.btnLogin.text = if (AppUtils.loggedIn) {
            getString(R.string.main_logged_in, AppUtils.username)
        } else {
            getString(R.string.main_login)
        }
    }

    // ---- fingerprint lock ----

    private fun onFingerprintSwitchChanged(isChecked: Boolean) {
        // Turning the switch off clears the preference at once, with no fingerprint check.
        if (!isChecked) {
            enablingFingerprint = false
            prefs().edit().putBoolean(KEY_FINGERPRINT_ENABLED, false).apply()
            return
        }
        // Without the hardware the switch is put back off; because setSwitchChecked raises
        // updatingSwitch, this method is not called again.
        if (!SecurityUtils.isFingerprintHardwareSupported(this)) {
            Toast.makeText(this, R.string.fingerprint_unsupported, Toast.LENGTH_SHORT).show()
            setSwitchChecked(false)
            return
        }
        // Set before the check starts, so its success or failure is read as turning the lock on
        // rather than unlocking the screen.
        enablingFingerprint = true
        if (SecurityUtils.hasFingerprintEnrolled(this)) {
            startFingerprintVerification()
        } else {
            showFingerprintSetupDialog()
        }
    }

    /** Asks for the fingerprint through BiometricPrompt (SecurityUtils.showFingerprintDialog). */
    fun startFingerprintVerification() {
        // The first ResultProvider runs on success and the second on failure; both return null.
        SecurityUtils.showFingerprintDialog(object : ResultProvider {
            override fun invoke(): Any? {
                onFingerprintVerified()
                return null
            }
        }, object : ResultProvider {
            override fun invoke(): Any? {
                onFingerprintFailed()
                return null
            }
        }, this)
    }

    /** No fingerprint is enrolled: offers the system's enrolment screen (result: handler mode 2). */
    fun showFingerprintSetupDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.fingerprint_setup_title)
            .setMessage(R.string.fingerprint_setup_message)
            .setPositiveButton(R.string.fingerprint_setup_go) { _, _ -> launchFingerprintEnrolment() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onFingerprintFailed() }
            .setCancelable(false)
            .show()
    }

    private fun launchFingerprintEnrolment() {
        // Picks the newest enrolment screen the system level offers: biometric enrolment for
        // strong authenticators from Android 11, fingerprint enrolment from Android 9, otherwise
        // the general security settings.
        val intent = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> Intent(Settings.ACTION_BIOMETRIC_ENROLL)
                .putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED, BiometricManager.Authenticators.BIOMETRIC_STRONG)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Intent(Settings.ACTION_FINGERPRINT_ENROLL)
            else -> Intent(Settings.ACTION_SECURITY_SETTINGS)
        }
        try {
            fingerprintSettingsLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            // A device without the chosen screen is sent to the security settings instead.
            fingerprintSettingsLauncher.launch(Intent(Settings.ACTION_SECURITY_SETTINGS))
        }
    }

    private fun onFingerprintVerified() {
        // The lock view hides on any success, whether this was the unlock or the check that turns
        // the lock on.
        binding.lockView.visibility = View.GONE
        if (enablingFingerprint) {
            enablingFingerprint = false
            prefs().edit().putBoolean(KEY_FINGERPRINT_ENABLED, true).apply()
            setSwitchChecked(true)
            Toast.makeText(this, R.string.fingerprint_enabled, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * When neither an enabling check is running nor the lock is visible, a failure changes
     * nothing.
     */
    private fun onFingerprintFailed() {
        // A failed enabling check only turns the switch back off; the preference was never written
        // as true.
        if (enablingFingerprint) {
            enablingFingerprint = false
            setSwitchChecked(false)
        } else if (binding.lockView.visibility == View.VISIBLE) {
            // The lock stays: without the fingerprint the app closes.
            finish()
        }
    }

    private fun setSwitchChecked(checked: Boolean) {
        // The flag surrounds the assignment because setting isChecked calls the change listener
        // synchronously.
        updatingSwitch = true
        binding.fingerprintSwitch.isChecked = checked
        updatingSwitch = false
    }

    companion object {
        const val PREFS_NAME = "main_prefs"
        const val KEY_FINGERPRINT_ENABLED = "fingerprint_enabled"
        /**
         * Upper bound of the recent-videos row, applied in loadRecentVideos.
         */
        const val MAX_RECENT = 20
    }
}
