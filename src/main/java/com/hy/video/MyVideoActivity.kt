/*
 * Plays one file or URL through mpv. onCreate creates mpv, applies the preference options,
 * initialises mpv and subscribes to properties before any file is opened. Opening a path reads its
 * resume point and records the play on a single background executor, then posts loadfile back to
 * the UI thread; mpv's callbacks are also moved to the UI thread. Shared fields carry state
 * between the listeners and the companion's handlers: gesture start values, resumeSeconds, pending
 * picker callbacks and the open playlist sheet. The companion's static functions are the bodies
 * that the numbered listener, runnable and callable classes lead to.
 */
package com.hy.video

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.background.tasks.TaskRunnable
import app.binding.DelayPanelBinding
import app.callbacks.ActivityTaskRunnable
import app.callbacks.ConfirmClickListener
import app.mediapaths.MediaPathDbHelper
import app.multi.TaggedHolder
import app.security.ApiClientFactory
import callbacks.BiResultCallback
import callbacks.ResultProvider
import com.hy.filepicker.FileSelectorActivity
import com.hy.video.databinding.ActivityMyVideoBinding
import java.io.File
import java.text.DecimalFormat
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import listener.FileCallback
import menubinding.TrackMenuBinding
import playlist.PlaylistClickHandler
import ui.UrlDialogHolder

/**
 * The video player. It opens the `filepath` extra (a path or a URL) or the
 * intent's data URI, plays it through mpv (MPVLib), resumes at the position saved in the media
 * database and records the play in the history. Top and bottom bars (title, artist/album, time,
 * seek bar, buttons) hide after a while and come back on a tap; gestures on the video seek, change
 * volume and brightness, zoom and pan. The buttons open the subtitle track menu, the playlist
 * sheet and a menu of speed, delay and picture panels and audio extraction.
 *
 * mpv tells its changes on the thread that makes them; each is handled on the UI thread through a
 * runnable: events (ActivityIntRunnable 0), whole-number properties (DelayedCallRunnable), real
 * properties (TimedDoubleRunnable) and flags (PlaybackRunnable 0).
 */
class MyVideoActivity : AppCompatActivity(), MPVLib.EventObserver, GestureListener {
    lateinit var binding: ActivityMyVideoBinding

    val player: MyvideoView
        get() = binding.player

    /**
     * True between onResume and onPause.
     */
    @JvmField
    var activityIsForeground = false

    /**
     * Set when a file has loaded and cleared when mpv goes idle; onPause pauses mpv only while it
     * is set.
     */
    @JvmField
    var playbackHasStarted = false

    /**
     * The shared main-thread handler, so the monitor is posted and removed on the same queue as
     * the other timed tasks.
     */
    @JvmField
    val playbackMonitorHandler: Handler = mainHandler

    private val playbackMonitor = PlaybackMonitor(this)
    /**
     * Each task is a single instance, so removeCallbacks with it cancels any pending post before a
     * new one is made.
     */
    private val hideControlsTask = HideControlsTask(this)
    private val fadeOutTask = FadeOutTask(this)
    private val hideProgressTask = HideProgressTask(this)
    private lateinit var gestures: TouchGestures
    private lateinit var scaleDetector: ScaleGestureDetector
    private val metadata = MediaMetadata()
    private lateinit var dbHelper: MediaPathDbHelper

    /** The file or URL being played (mpv's "path" once loaded). */
    var currentPath: String? = null
        private set

    /** Seconds to resume at once the file is loaded (read from the database in the background). */
    @Volatile
    private var resumeSeconds = 0
    /**
     * While the user drags the seek bar, time-pos updates leave the bar alone so it does not jump
     * under the finger.
     */
    private var userIsOperatingSeekbar = false
    /**
     * The open playlist sheet, if any, refreshed when playlist-pos or playlist-count changes;
     * cleared only when that same sheet is dismissed.
     */
    private var playlistSheet: PlaylistSheet? = null
    /**
     * Picker callbacks keyed by request code; each is removed when its result arrives, so it runs
     * once.
     */
    private val resultCallbacks = HashMap<Int, BiResultCallback>()

    // Values at the start of a gesture, which its changes are relative to.
    private var initialSeek = 0.0
    private var initialVolume = 100.0
    private var initialBright = 0.5f
    private var initialZoom = 0.0
    private var initialPanX = 0.0
    private var initialPanY = 0.0

    /**
     * Gives 0.0 while mpv reports no duration; savePosition, the seek gesture and the resume check
     * all treat 0 as unknown.
     */
    fun getMPVDuration(): Double = MPVLib.getPropertyDouble("duration") ?: 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyVideoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        dbHelper = MediaPathDbHelper.getInstance(this)
        // The newest player claims mpv; an older instance destroyed later sees it is no longer
        // active and leaves mpv alone.
        active = this

        // mpv options are set between create and init, which is why the preference loop sits here
        // and not after init.
        MPVLib.create(this)
        val prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // For each option the reader gets the preference key and the string resource used as its
        // default; the result is cast to String for mpv.
        val reader = PrefOrResourceReader(prefs, resources, 1)
        for ((option, defaultRes) in mpvOptions) {
            MPVLib.setOptionString(option.mpvOption, reader.invoke(option.preferenceName, defaultRes) as String)
        }
        MPVLib.init()
        // Properties are observed after init and the observer is added after that, so every later
        // change reaches the eventProperty overloads.
        for (property in observedProperties) MPVLib.observeProperty(property.name, property.format)
        MPVLib.addObserver(this)

        val views = listOf(
            binding.backButton, binding.playButton, binding.prevButton, binding.nextButton, binding.subtitleButton,
            binding.playlistButton, binding.moreButton, binding.openButton, binding.rotateButton
        )
        // The list order is the mode: 0 is back, 1 play, 2 previous, 3 next, and so on up to 8
        // rotate, matching onViewClick0 to onViewClick8.
        views.forEachIndexed { mode, view -> view.setOnClickListener(ActivityClickListener(this, mode)) }
        binding.player.setOnTouchListener(VideoTouchListener(this, 0))
        // Seek bar touches pass through listener mode 1 first, to keep the controls up, and then
        // reach the seek bar itself.
        binding.seekBar.setOnTouchListener(VideoTouchListener(this, 1))
        binding.seekBar.setOnSeekBarChangeListener(seekBarListener)
        gestures = TouchGestures(this)
        scaleDetector = ScaleGestureDetector(this, ZoomGestureListener(gestures))
        // A double tap is the gestures' own (seek step, pause); it does not start a one-finger zoom.
        scaleDetector.isQuickScaleEnabled = false
        // The gestures get the player view's current size on every layout change, rotation
        // included.
        binding.player.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            gestures.setMetrics(v.width.toFloat(), v.height.toFloat())
        }
        // Sets the buttons' first state; they are updated again whenever the playlist properties
        // change.
        updatePlaylistButtons()

        // The extra wins over the data URI; a file URI gives its path, and any other scheme is
        // handed to mpv as the whole URI string.
        val path = intent.getStringExtra(EXTRA_FILEPATH)
            ?: intent.data?.let { if (it.scheme == "file") it.path else it.toString() }
        // With nothing to play, the dialog's only button finishes the activity.
        if (path.isNullOrEmpty()) {
            AlertDialog.Builder(this)
                .setTitle(R.string.player_error_title)
                .setMessage(R.string.player_no_file)
                .setPositiveButton(android.R.string.ok, DialogButtonListener(0))
                .setCancelable(false)
                .show()
            return
        }
        // Only a fresh start records the play; after recreation savedInstanceState is non-null and
        // the history is not written again.
        startPlayback(path, savedInstanceState == null)
    }

    /** Shows the file's name at once, then reads its saved position and records the play. */
    fun startPlayback(path: String, record: Boolean) {
        // Set before the background read, so savePosition and the picker's start folder use the
        // new path at once.
        currentPath = path
        binding.titleText.text = Utils.fileBasename(path)
        binding.progressView.visibility = View.VISIBLE
        // PlaybackRunnable mode 1 runs runPathTask1 on the executor, which reads the resume point
        // and then has loadfile posted.
        executor.execute(PlaybackRunnable(this, path, record, 1))
    }

    override fun onResume() {
        super.onResume()
        activityIsForeground = true
        // Removed before posting, so repeated resumes never leave two monitor loops running.
        playbackMonitorHandler.removeCallbacks(playbackMonitor)
        playbackMonitorHandler.post(playbackMonitor)
        showControls()
    }

    override fun onPause() {
        activityIsForeground = false
        playbackMonitorHandler.removeCallbacks(playbackMonitor)
        // Saved every time the activity pauses, so the position survives if the process is ended
        // in the background.
        savePosition()
        // mpv is paused only once a file has loaded.
        if (playbackHasStarted) MPVLib.setPropertyBoolean("pause", true)
        super.onPause()
    }

    override fun onDestroy() {
        // The observer is removed first, so no more mpv changes are posted to this finishing
        // activity.
        MPVLib.removeObserver(this)
        mainHandler.removeCallbacks(hideControlsTask)
        mainHandler.removeCallbacks(fadeOutTask)
        mainHandler.removeCallbacks(hideProgressTask)
        if (active === this) {
            MPVLib.destroy()
            active = null
        }
        super.onDestroy()
    }

    @Deprecated("Results of the file picker, dispatched to their ActivityResultCallback")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // remove rather than get: each callback runs at most once, and a code with nothing
        // registered does nothing.
        resultCallbacks.remove(requestCode)?.invoke(resultCode, data)
    }

    /** Saves the position of the current file (0 near its end) in the background. */
    fun savePosition() {
        val path = currentPath ?: return
        // Nothing is saved when no file is open or mpv reports no position.
        val position = MPVLib.getPropertyDouble("time-pos") ?: return
        val duration = getMPVDuration()
        // Within the last two seconds the position is stored as 0, so a finished file restarts
        // from the top: with a duration of 600, 598.5 saves 0 and 597.9 saves 597.
        val seconds = if (duration > 0 && position >= duration - 2) 0 else position.toInt()
        // The write goes to the single executor, so it runs after any earlier read queued there.
        executor.execute { dbHelper.updatePlaybackPosition(seconds, path) }
    }

    /** Opens the file picker; its answer goes to [callback] as (resultCode, data). */
    fun pickFile(requestCode: Int, callback: BiResultCallback) {
        resultCallbacks[requestCode] = callback
        val intent = Intent(this, FileSelectorActivity::class.java)
        // The picker opens in the folder of the current path when the path has a parent.
        currentPath?.let { File(it).parent }?.let { intent.putExtra("initial_path", it) }
        @Suppress("DEPRECATION")
        startActivityForResult(intent, requestCode)
    }

    // ---- mpv observer: every change is handled on the UI thread ----

    override fun eventProperty(property: String) {
        runOnUiThread {
            when (property) {
                "track-list" -> player.loadTracks()
                "metadata" -> if (metadata.updateMetadata(property)) showArtistAlbum()
            }
        }
    }

    override fun eventProperty(property: String, value: Long) {
        runOnUiThread(DelayedCallRunnable(this, property, value, 1))
    }

    override fun eventProperty(property: String, value: Boolean) {
        runOnUiThread(PlaybackRunnable(this, property, value, 0))
    }

    override fun eventProperty(property: String, value: String) {
        runOnUiThread {
            // media-title replaces the file name that startPlayback showed, once mpv knows the
            // title.
            if (property == "media-title") binding.titleText.text = value
        }
    }

    override fun eventProperty(property: String, value: Double) {
        runOnUiThread(TimedDoubleRunnable(this, property, value, 1))
    }

    override fun event(eventId: Int) {
        runOnUiThread(ActivityIntRunnable(this, eventId, 0))
    }

    private fun showArtistAlbum() {
        // With no artist or album the line is hidden instead of left empty.
        val text = metadata.getArtistAlbum()
        binding.subtitleText.text = text
        binding.subtitleText.visibility = if (text == null) View.GONE else View.VISIBLE
    }

    private fun updatePlaylistButtons() {
        // -1 and 0 stand for no playlist yet, which disables both buttons.
        val pos = MPVLib.getPropertyInt("playlist-pos") ?: -1
        val count = MPVLib.getPropertyInt("playlist-count") ?: 0
        // For example, at position 0 of 3 previous is off and next on; at position 2 of 3 previous
        // is on and next off.
        binding.prevButton.isEnabled = pos > 0
        binding.nextButton.isEnabled = pos >= 0 && pos + 1 < count
    }

    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Only the user's drags seek; progress set from time-pos updates is ignored here.
            if (!fromUser) return
            // The bar counts whole seconds, with the duration as its max, so progress is used as
            // an absolute time.
            MPVLib.command(arrayOf("seek", progress.toString(), "absolute"))
            binding.positionText.text = Utils.prettyTime(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            userIsOperatingSeekbar = true
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            userIsOperatingSeekbar = false
        }
    }

    // ---- controls and overlay ----

    private fun controlsVisible(): Boolean =
        binding.bottomBar.visibility == View.VISIBLE && binding.bottomBar.alpha > 0f

    /** Shows both bars and, while playing, hides them again after a while. */
    fun showControls() {
        // Any pending hide is cancelled first, so the timeout counts from this call.
        mainHandler.removeCallbacks(hideControlsTask)
        for (bar in listOf(binding.topBar, binding.bottomBar)) {
            // A running fade is cancelled before alpha goes back to 1; otherwise it would keep
            // lowering it.
            bar.animate().cancel()
            bar.alpha = 1f
            bar.visibility = View.VISIBLE
        }
        // Only a known pause keeps the bars up; a null pause state still schedules the hide after
        // 3000 ms.
        if (MPVLib.getPropertyBoolean("pause") != true) mainHandler.postDelayed(hideControlsTask, CONTROLS_TIMEOUT_MS)
    }

    private fun hideControls() {
        mainHandler.removeCallbacks(hideControlsTask)
        // Runs the hide now instead of waiting for a post.
        hideControlsTask.run()
    }

    private fun showOverlay(text: CharSequence) {
        // Cancels both a pending fade and a running one, so the new text is fully visible.
        mainHandler.removeCallbacks(fadeOutTask)
        val overlay = binding.overlayView
        overlay.animate().cancel()
        overlay.alpha = 1f
        overlay.text = text
        overlay.visibility = View.VISIBLE
    }

    private fun fadeOverlaySoon() {
        mainHandler.removeCallbacks(fadeOutTask)
        // Each call restarts the 500 ms wait, so a stream of changes keeps the overlay up until
        // they stop.
        mainHandler.postDelayed(fadeOutTask, OVERLAY_TIMEOUT_MS)
    }

    /** Shows a setting's new value on the overlay ("倍速 1.5x"). */
    private fun showSetting(titleRes: Int, value: String) {
        showOverlay(getString(titleRes) + " " + value)
        fadeOverlaySoon()
    }

    // ---- gestures (GestureListener) ----

    override fun onSimpleTap(): Boolean {
        // A tap toggles: visible bars hide at once, and hidden ones show and restart the timeout.
        if (controlsVisible()) hideControls() else showControls()
        return true
    }

    override fun getPanningBounds(zoom: Double): Pair<Double, Double> {
        // At zoom [zoom] (log2 of the scale s) the picture is s times the view: its edges stay outside
        // the view while the pan is within (s - 1) / (2 s) either way.
        val s = Math.pow(2.0, zoom)
        // max keeps the bound at 0 when zoom is below 0 (scale under 1), where no pan is allowed;
        // zoom 1 gives s = 2 and bounds of ±0.25.
        val bound = Math.max(0.0, (s - 1) / (2 * s))
        return Pair(-bound, bound)
    }

    override fun onFocalZoom(scale: Float, focusX: Float, focusY: Float, reset: Boolean) {
        if (reset) {
            // Pinched in well below the starting size: back to the whole picture.
            onPropertyChange(PropertyChange.Custom, 0f, 0f)
            return
        }
        // The scale is relative to the zoom when the pinch began: a start zoom of 1 (scale 2) and
        // a pinch of 1.5 give 3, kept between 1 and MAX_ZOOM_SCALE (8).
        val startScale = Math.pow(2.0, initialZoom)
        val newScale = Math.max(1.0, Math.min(MAX_ZOOM_SCALE, startScale * scale))
        // The point under the fingers stays put: pan' = pan + x (1/s' - 1/s), x in view widths.
        val x = focusX / 2.0
        val y = focusY / 2.0
        // Back to log2, mpv's video-zoom unit: scale 3 gives about 1.585, and scale 1 gives 0.
        val zoom = Math.log(newScale) / Math.log(2.0)
        MPVLib.setPropertyDouble("video-zoom", zoom)
        setPan(initialPanX + x * (1 / newScale - 1 / startScale), initialPanY + y * (1 / newScale - 1 / startScale), zoom)
        // The gestures learn whether the picture is enlarged; at scale 1 the pan bounds are 0.
        gestures.zoomed = zoom > 0
        // The overlay shows the scale as a percentage, so scale 3 shows 300.
        showOverlay(getString(R.string.gesture_zoom, (newScale * 100).toInt()))
    }

    /** Sets the pan, kept within the bounds of [zoom]. */
    private fun setPan(x: Double, y: Double, zoom: Double) {
        val (low, high) = getPanningBounds(zoom)
        // x and y share one range, since the bound depends only on the zoom.
        MPVLib.setPropertyDouble("video-pan-x", x.coerceIn(low, high))
        MPVLib.setPropertyDouble("video-pan-y", y.coerceIn(low, high))
    }

    // Zoom (5) and FocalZoom (7) are not sent: pinches come through onFocalZoom.
    override fun onPropertyChange(change: PropertyChange, amount: Float, amount2: Float) {
        // The switch map turns the enum's ordinal into the case numbers below; each case's comment
        // names its change.
        when (PropertyChangeSwitchMap.`$SwitchMap$com$hy$video$PropertyChange`[change.ordinal]) {
            1 -> { // Init: the gesture's changes count from these values
                // Every gesture starts here, so the later cases measure from these values instead
                // of adding up step by step.
                initialSeek = MPVLib.getPropertyDouble("time-pos") ?: 0.0
                initialVolume = MPVLib.getPropertyDouble("volume") ?: 100.0
                val bright = window.attributes.screenBrightness
                // A negative window brightness means the window follows the system setting; 0.5 is
                // then taken as the starting point.
                initialBright = if (bright < 0) 0.5f else bright
                initialZoom = MPVLib.getPropertyDouble("video-zoom") ?: 0.0
                initialPanX = MPVLib.getPropertyDouble("video-pan-x") ?: 0.0
                initialPanY = MPVLib.getPropertyDouble("video-pan-y") ?: 0.0
            }
            2 -> { // Seek: amount seconds from where the drag began
                val duration = getMPVDuration()
                // Clamped to 0 and, when the duration is known, to its end: from 100 s, a drag of
                // -130 seeks to 0.
                var target = Math.max(0.0, initialSeek + amount)
                if (duration > 0) target = Math.min(target, duration)
                MPVLib.command(arrayOf("seek", target.toString(), "absolute"))
                // The overlay shows the target time and its distance from where the drag began.
                showOverlay(getString(R.string.gesture_seek, Utils.prettyTime(target.toInt()), Utils.prettyTime((target - initialSeek).toInt(), true)))
            }
            3 -> { // Volume: amount is the share of the view's height dragged upwards
                // Relative to the volume at the drag's start and clamped to 0..100: from 80, a
                // drag of 0.3 gives 100.
                val volume = (initialVolume + amount * 100).coerceIn(0.0, 100.0)
                MPVLib.setPropertyDouble("volume", volume)
                showOverlay(getString(R.string.gesture_volume, volume.toInt()))
            }
            4 -> { // Bright: the window's brightness
                // Clamped to at least 0.01, so the window brightness stays above zero; 0.5 plus
                // 0.2 gives 0.7, shown as 70.
                val bright = (initialBright + amount).coerceIn(0.01f, 1f)
                val attributes = window.attributes
                attributes.screenBrightness = bright
                // Assigning the attributes back is what applies the change to the window.
                window.attributes = attributes
                showOverlay(getString(R.string.gesture_brightness, Math.round(bright * 100)))
            }
            6 -> { // Pan: amount and amount2 are the drag in view widths and heights
                val zoom = MPVLib.getPropertyDouble("video-zoom") ?: 0.0
                // The drag is divided by the scale so the picture follows the finger at any zoom:
                // at zoom 1 (scale 2), a drag of 0.2 pans 0.1.
                val scale = Math.pow(2.0, zoom)
                setPan(initialPanX + amount / scale, initialPanY + amount2 / scale, zoom)
            }
            8 -> fadeOverlaySoon() // Finalize
            // The hide waits while the pan lasts, and the full timeout restarts when it ends.
            9 -> mainHandler.removeCallbacks(hideControlsTask) // PanStart: the bars wait for the pan
            10 -> showControls() // PanEnd
            11 -> { // AlignBounds: the picture back inside its bounds for the current zoom
                val zoom = MPVLib.getPropertyDouble("video-zoom") ?: 0.0
                // Reapplies the current pan through setPan, which clamps it to the current zoom's
                // bounds.
                setPan(MPVLib.getPropertyDouble("video-pan-x") ?: 0.0, MPVLib.getPropertyDouble("video-pan-y") ?: 0.0, zoom)
            }
            12 -> mainHandler.removeCallbacks(hideControlsTask) // ZoomStart
            13 -> fadeOverlaySoon() // ZoomEnd
            14 -> { // SeekFixed: a fixed step of amount seconds
                // A relative seek, so the step counts from the current position and not from the
                // Init value.
                MPVLib.command(arrayOf("seek", amount.toString(), "relative"))
                val position = MPVLib.getPropertyDouble("time-pos") ?: 0.0
                showOverlay(getString(R.string.gesture_seek, Utils.prettyTime(position.toInt()), Utils.prettyTime(amount.toInt(), true)))
            }
            15 -> { // PlayPause
                // paused is read after the toggle, so the overlay names the new state.
                player.cyclePause()
                showOverlay(getString(if (player.paused == true) R.string.player_pause else R.string.player_play))
            }
            16 -> { // Custom: back to the whole picture
                // Zoom 0 is scale 1, and with both pans at 0 the whole picture is centred.
                MPVLib.setPropertyDouble("video-zoom", 0.0)
                MPVLib.setPropertyDouble("video-pan-x", 0.0)
                MPVLib.setPropertyDouble("video-pan-y", 0.0)
                gestures.zoomed = false
                showOverlay(getString(R.string.gesture_zoom, 100))
            }
        }
    }

    // ---- dialogs ----

    /** Shows [panel] for mpv's [property]; OK sets it (ConfirmClickListener 3). */
    private fun showPanel(panel: SettingsPanel, property: String, titleRes: Int, dismissMode: Int, restore: ResultProvider) {
        // The panel builds its view first and then starts at the property's current value when mpv
        // has one.
        val view = panel.createView(layoutInflater)
        MPVLib.getPropertyDouble(property)?.let { panel.setValue(it) }
        // dismissMode picks the handleDialogDismiss step, which shows the new value and then runs
        // restore; Cancel and OK both end in that dismiss.
        AlertDialog.Builder(this)
            .setTitle(titleRes)
            .setView(view)
            .setPositiveButton(android.R.string.ok, ConfirmClickListener(panel, property, 3))
            .setNegativeButton(android.R.string.cancel, DialogButtonListener(2))
            .setOnDismissListener(DismissListener(dismissMode, restore))
            .show()
    }

    private fun showSubtitleDelayPanel(restore: ResultProvider) {
        val controller = DelayInputController()
        val panel = DelayPanelBinding.inflate(layoutInflater)
        controller.binding = panel
        panel.valueEdit.setText((MPVLib.getPropertyDouble("sub-delay") ?: 0.0).toString())
        // The second value is the secondary subtitle's delay, shown only while one is on.
        controller.showValue(if (player.secondarySid != -1) MPVLib.getPropertyDouble("secondary-sub-delay") ?: 0.0 else null)
        // Edits in either field go to the controller: mode 0 for the primary delay, 1 for the
        // secondary.
        panel.valueEdit.addTextChangedListener(ValueTextWatcher(controller, 0))
        panel.extraView.addTextChangedListener(ValueTextWatcher(controller, 1))
        // Each pair of step buttons changes its own value through its own ValueStepListener.
        val primary = ValueStepListener(controller, 0)
        panel.secondButton.setOnClickListener(BrightnessStepClickListener(primary, 0))
        panel.firstButton.setOnClickListener(BrightnessStepClickListener(primary, 1))
        val secondary = ValueStepListener(controller, 1)
        panel.extraSecondButton.setOnClickListener(VolumeStepClickListener(secondary, 0))
        panel.extraFirstButton.setOnClickListener(VolumeStepClickListener(secondary, 1))
        AlertDialog.Builder(this)
            .setTitle(R.string.menu_sub_delay)
            .setView(panel.root)
            .setPositiveButton(android.R.string.ok, ConfirmClickListener(controller, this, 2))
            .setNegativeButton(android.R.string.cancel, DialogButtonListener(2))
            .setOnDismissListener(DismissListener(3, restore))
            .show()
    }

    private fun showTrackMenu() {
        // Tracks are reloaded so the menu lists what mpv has now.
        player.loadTracks()
        val controller = TrackMenuController(player)
        controller.binding = TrackMenuBinding.inflate(layoutInflater)
        // The ref is filled only after show, so the row and button handlers can close the dialog
        // they sit in.
        val dialogRef = Ref.ObjectRef<AlertDialog?>()
        controller.adapter = PrefOrResourceReader(this, dialogRef, 0)
        controller.binding.trackList.layoutManager = LinearLayoutManager(this)
        controller.binding.trackList.adapter = ChoiceListAdapter(controller, 1)
        controller.binding.primaryButton.setOnClickListener(ToggleClickListener(controller, 0))
        controller.binding.secondaryButton.setOnClickListener(ToggleClickListener(controller, 1))
        dialogRef.element = AlertDialog.Builder(this)
            .setTitle(R.string.player_subtitles)
            .setView(controller.binding.root)
            .show()
        // Runs once the dialog exists and the ref is filled.
        controller.refresh()
    }

    private fun showPlaylist() {
        val sheet = PlaylistSheet()
        val dialogRef = Ref.ObjectRef<AlertDialog?>()
        sheet.clickHandler = PlaylistClickHandler(dialogRef)
        val view = sheet.createView(layoutInflater)
        // Kept so that playlist property changes refresh this sheet.
        playlistSheet = sheet
        dialogRef.element = AlertDialog.Builder(this)
            .setTitle(R.string.playlist_title)
            .setView(view)
            .setOnDismissListener { if (playlistSheet === sheet) playlistSheet = null }
            .show()
    }

    /**
     * The "more" menu; playback pauses while it and the dialog it leads to are open, and the
     * restore callback resumes it (if it was playing) and shows the controls.
     */
    private fun showMoreMenu() {
        // The pause state before the menu decides whether restore resumes playback; a null counts
        // as playing.
        val wasPaused = MPVLib.getPropertyBoolean("pause") ?: false
        MPVLib.setPropertyBoolean("pause", true)
        val restore = object : ResultProvider {
            override fun invoke(): Any? {
                if (!wasPaused) MPVLib.setPropertyBoolean("pause", false)
                showControls()
                return Unit
            }
        }
        val layout = layoutInflater.inflate(R.layout.dialog_more_menu, null)
        // Holds the menu dialog so an entry can close it before running its action.
        val dialogRef = Ref.ObjectRef<Any?>()
        // Each button id is paired with an ActivityCallable whose number selects provideResult0 to
        // 8; the gamma entry is built without a number.
        val entries = listOf(
            VideoEntry(R.id.menu_speed_button, ActivityCallable(0, restore, this)),
            VideoEntry(R.id.menu_speed_custom_button, ActivityCallable(1, restore, this)),
            VideoEntry(R.id.menu_audio_delay_button, ActivityCallable(2, restore, this)),
            VideoEntry(R.id.menu_sub_delay_button, ActivityCallable(3, restore, this)),
            VideoEntry(R.id.menu_brightness_button, ActivityCallable(4, restore, this)),
            VideoEntry(R.id.menu_contrast_button, ActivityCallable(5, restore, this)),
            VideoEntry(R.id.menu_gamma_button, ActivityCallable(restore, this)),
            VideoEntry(R.id.menu_saturation_button, ActivityCallable(7, restore, this)),
            VideoEntry(R.id.menu_extract_audio_button, ActivityCallable(8, restore, this))
        )
        for (entry in entries) {
            layout.findViewById<View>(entry.viewId).setOnClickListener(ConsentClickListener(entry, restore, dialogRef, 2))
        }
        dialogRef.element = AlertDialog.Builder(this)
            .setView(layout)
            .setOnCancelListener(CancelListener(restore))
            .show()
    }

    /** Copies the audio of the playing local file into the app's mp3 folder, in the background. */
    fun extractAudio() {
        val path = currentPath
        val source = path?.let { File(it) }
        // A URL or a path no longer on disk is refused with a toast; only an existing regular file
        // is extracted.
        if (source == null || !source.isFile) {
            Toast.makeText(this, R.string.extract_not_local, Toast.LENGTH_SHORT).show()
            return
        }
        val folder = extractFolder
        // The output keeps the base name: movie.part1.mkv becomes movie.part1.mp3, and a name
        // without a dot just gets .mp3 appended.
        val output = File(folder, source.name.substringBeforeLast('.') + ".mp3")
        showOverlay(getString(R.string.extract_running, 0))
        // Progress arrives on the extraction thread, so each update is moved to the UI thread.
        val progress = FileCallback { percent -> runOnUiThread { showOverlay(getString(R.string.extract_running, percent)) } }
        executor.execute {
            var success = false
            var message = ""
            try {
                // The folder is created on the executor thread, off the UI thread.
                folder.mkdirs()
                success = FileSelectorActivity.extractAudio(source.absolutePath, output.absolutePath, progress)
                // The database records the result only when the extraction reports success and the
                // file exists.
                if (success && output.exists()) {
                    output.parent?.let { dbHelper.insertMediaPath(it, System.currentTimeMillis()) }
                    dbHelper.insertVideoFileBasic(output.absolutePath, output.length(), System.currentTimeMillis())
                }
            } catch (e: Exception) {
                // The exception text becomes the message reported with the result.
                message = e.message ?: e.toString()
            }
            // The outcome returns to the UI thread with the output path, the message and the
            // success flag.
            runOnUiThread(ActivityTaskRunnable(this, output.absolutePath, message, success, 3))
        }
    }

    companion object {
        const val EXTRA_FILEPATH = "filepath"
        const val PREFS_NAME = "video_player"
        const val REQUEST_APPEND_FILE = 1001
        const val REQUEST_OPEN_FILE = 1002
        const val CONTROLS_TIMEOUT_MS = 3000L
        const val OVERLAY_TIMEOUT_MS = 500L
        const val MAX_ZOOM_SCALE = 8.0

        /** The player that owns mpv now; a later one takes it over, and only the owner ends it. */
        private var active: MyVideoActivity? = null

        /**
         * lazy builds each value once, on first read; the getters below cast it to its type.
         */
        private val speedPresetsValue = lazy(ApiClientFactory(1))
        private val observedPropertiesValue = lazy(ApiClientFactory(2))
        private val mpvOptionsValue = lazy(ApiClientFactory(3))
        private val executorValue = lazy(ApiClientFactory(4))
        private val mainHandlerValue = lazy(ApiClientFactory(5))
        private val numberFormatValue = lazy(ApiClientFactory(6))
        private val pictureSettingsValue = lazy(ApiClientFactory(7))
        private val extractFolderValue = lazy(ApiClientFactory(8))

        @Suppress("UNCHECKED_CAST")
        val speedPresets: List<Float>
            get() = speedPresetsValue.value as List<Float>

        @Suppress("UNCHECKED_CAST")
        val observedProperties: List<FormatProperty>
            get() = observedPropertiesValue.value as List<FormatProperty>

        @Suppress("UNCHECKED_CAST")
        val mpvOptions: List<Pair<MpvOptionProperty, Int>>
            get() = mpvOptionsValue.value as List<Pair<MpvOptionProperty, Int>>

        /** The player's background thread (database and extraction). */
        @JvmStatic
        val executor: ExecutorService
            get() = executorValue.value as ExecutorService

        val mainHandler: Handler
            get() = mainHandlerValue.value as Handler

        @Suppress("UNCHECKED_CAST")
        val pictureSettings: List<Pair<String, Int>>
            get() = pictureSettingsValue.value as List<Pair<String, Int>>

        val extractFolder: File
            get() = extractFolderValue.value as File

        /** A speed or delay for display: 1.5 gives "1.5", 2.0 gives "2". */
        fun formatNumber(value: Double): String = (numberFormatValue.value as DecimalFormat).format(value)

        // ---- lazy values (ApiClientFactory 1 to 8) ----

        /** The preset speeds of the speed sheet. */
        fun provideFirstValue(): Any = listOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f, 3.0f)

        /** The mpv properties the player observes, with the format each is told in. */
        fun provideSecondValue(): Any = listOf(
            FormatProperty("time-pos", MPVLib.MPV_FORMAT_DOUBLE),
            FormatProperty("duration", MPVLib.MPV_FORMAT_DOUBLE),
            FormatProperty("pause", MPVLib.MPV_FORMAT_FLAG),
            FormatProperty("eof-reached", MPVLib.MPV_FORMAT_FLAG),
            FormatProperty("playlist-pos", MPVLib.MPV_FORMAT_INT64),
            FormatProperty("playlist-count", MPVLib.MPV_FORMAT_INT64),
            FormatProperty("media-title", MPVLib.MPV_FORMAT_STRING),
            FormatProperty("track-list"),
            FormatProperty("metadata")
        )

        /** mpv options taken from the player's preferences, each with its default (a string resource). */
        fun provideThirdValue(): Any = listOf(
            Pair(MpvOptionProperty("keep_open", "keep-open"), R.string.default_keep_open),
            Pair(MpvOptionProperty("default_speed", "speed"), R.string.default_speed)
        )

        /**
         * One thread, so database reads, writes and extractions run in the order they are
         * submitted.
         */
        fun provideFourthValue(): Any = Executors.newSingleThreadExecutor()

        /**
         * Bound to the main looper, so everything posted to it runs on the UI thread.
         */
        fun provideFifthValue(): Any = Handler(Looper.getMainLooper())

        /**
         * Up to two decimals with trailing zeros dropped; 0.125 gives 0.12 because DecimalFormat
         * rounds half-even by default.
         */
        fun provideSixthValue(): Any = DecimalFormat("0.##")

        /** The -100..100 picture settings with their titles, in the order of the menu. */
        fun provideSeventhValue(): Any = listOf(
            Pair("brightness", R.string.menu_brightness),
            Pair("contrast", R.string.menu_contrast),
            Pair("gamma", R.string.menu_gamma),
            Pair("saturation", R.string.menu_saturation)
        )

        /** Where extracted audio goes (the same folder as the file browser's "extract MP3"). */
        fun provideEighthValue(): Any = File(Environment.getExternalStorageDirectory(), "一零播放器/mp3")

        /** The player activity behind a dialog's or view's context, if any. */
        fun activityOf(context: Context?): MyVideoActivity? {
            // Walks the wrapper chain, since a dialog's or view's context can wrap the activity;
            // null when no player is found.
            var c = context
            while (c is ContextWrapper) {
                if (c is MyVideoActivity) return c
                c = c.baseContext
            }
            return null
        }

        /**
         * A DialogInterface that is not a Dialog gives null.
         */
        private fun activityOf(dialog: DialogInterface): MyVideoActivity? =
            activityOf((dialog as? android.app.Dialog)?.context)

        // ---- buttons (ActivityClickListener 0 to 8) ----

        @JvmStatic
        fun onViewClick0(activity: MyVideoActivity, view: View) {
            activity.finish()
        }

        @JvmStatic
        fun onViewClick1(activity: MyVideoActivity, view: View) {
            activity.player.cyclePause()
            activity.showControls()
        }

        @JvmStatic
        fun onViewClick2(activity: MyVideoActivity, view: View) {
            // The position is saved before switching, while time-pos still belongs to the entry
            // being left.
            activity.savePosition()
            MPVLib.command(arrayOf("playlist-prev"))
            activity.showControls()
        }

        @JvmStatic
        fun onViewClick3(activity: MyVideoActivity, view: View) {
            activity.savePosition()
            MPVLib.command(arrayOf("playlist-next"))
            activity.showControls()
        }

        @JvmStatic
        fun onViewClick4(activity: MyVideoActivity, view: View) {
            activity.showTrackMenu()
        }

        @JvmStatic
        fun onViewClick5(activity: MyVideoActivity, view: View) {
            activity.showPlaylist()
        }

        @JvmStatic
        fun onViewClick6(activity: MyVideoActivity, view: View) {
            activity.showMoreMenu()
        }

        /** Opens another file from the file browser in place of the current one. */
        @JvmStatic
        fun onViewClick7(activity: MyVideoActivity, view: View) {
            val showControls = object : ResultProvider {
                override fun invoke(): Any? = activity.showControls()
            }
            // The callback is stored under REQUEST_OPEN_FILE until the picker returns.
            activity.pickFile(REQUEST_OPEN_FILE, ActivityResultCallback(1, showControls, activity))
        }

        /** Turns the screen between landscape and portrait. */
        @JvmStatic
        fun onViewClick8(activity: MyVideoActivity, view: View) {
            // Any orientation other than landscape, square included, switches to landscape.
            val landscape = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            activity.requestedOrientation =
                if (landscape) ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            activity.showControls()
        }

        // ---- touches (VideoTouchListener 0 and 1) ----

        /** Touches on the video: pinches go to the zoom detector, the rest to the gestures. */
        @JvmStatic
        fun onFirstViewTouch(activity: MyVideoActivity, view: View, event: MotionEvent): Boolean {
            // Both detectors see every event, and returning true keeps the touch stream coming to
            // this view.
            activity.scaleDetector.onTouchEvent(event)
            activity.gestures.onTouchEvent(event)
            return true
        }

        /** Touches on the seek bar keep the controls up; the seek bar still gets them. */
        @JvmStatic
        fun onSecondViewTouch(activity: MyVideoActivity, view: View, event: MotionEvent): Boolean {
            activity.showControls()
            // Returning false lets the seek bar's own handling run after this.
            return false
        }

        // ---- menu actions (ActivityCallable 0 to 8); false: a dialog of theirs restores ----

        @JvmStatic
        fun provideResult0(callback: ResultProvider, activity: MyVideoActivity): Any? {
            // The sheet opens on the current speed, or on 1.0 when mpv gives none.
            val speed = MPVLib.getPropertyDouble("speed") ?: 1.0
            val sheet = BottomDialog(activity, speedPresets, speed.toFloat())
            // Each picked value is applied at once; the dismiss listener shows the final speed.
            sheet.callback = FloatCallback { value -> MPVLib.setPropertyDouble("speed", value.toDouble()) }
            sheet.setOnDismissListener(DismissListener(0, callback))
            sheet.show()
            return false
        }

        @JvmStatic
        fun provideResult1(callback: ResultProvider, activity: MyVideoActivity): Any? {
            // OK writes the slider's value to speed, and dismiss mode 1 then shows it on the
            // overlay.
            activity.showPanel(TaggedHolder(SPEED_SLIDER_KIND, false), "speed", R.string.menu_speed_custom, 1, callback)
            return false
        }

        @JvmStatic
        fun provideResult2(callback: ResultProvider, activity: MyVideoActivity): Any? {
            // The same panel path for audio-delay, with dismiss mode 2 showing the delay
            // afterwards.
            activity.showPanel(TaggedHolder(DELAY_PANEL_KIND, false), "audio-delay", R.string.menu_audio_delay, 2, callback)
            return false
        }

        @JvmStatic
        fun provideResult3(callback: ResultProvider, activity: MyVideoActivity): Any? {
            activity.showSubtitleDelayPanel(callback)
            return false
        }

        @JvmStatic
        fun provideResult4(callback: ResultProvider, activity: MyVideoActivity): Any? = showPicturePanel(0, callback, activity)

        @JvmStatic
        fun provideResult5(callback: ResultProvider, activity: MyVideoActivity): Any? = showPicturePanel(1, callback, activity)

        @JvmStatic
        fun provideResult6(callback: ResultProvider, activity: MyVideoActivity): Any? = showPicturePanel(2, callback, activity)

        @JvmStatic
        fun provideResult7(callback: ResultProvider, activity: MyVideoActivity): Any? = showPicturePanel(3, callback, activity)

        /** Asks before extracting the audio (DialogButtonListener 1 starts it). */
        @JvmStatic
        fun provideResult8(callback: ResultProvider, activity: MyVideoActivity): Any? {
            AlertDialog.Builder(activity)
                .setMessage(R.string.extract_confirm)
                .setPositiveButton(android.R.string.ok, DialogButtonListener(1))
                .setNegativeButton(android.R.string.cancel, null)
                .show()
            // true: the question is not tied to restore, so the menu restores at once.
            return true
        }

        private fun showPicturePanel(index: Int, callback: ResultProvider, activity: MyVideoActivity): Boolean {
            // Index 0 to 3 picks brightness, contrast, gamma or saturation, and dismiss modes 4 to
            // 7 follow the same order.
            val (property, title) = pictureSettings[index]
            activity.showPanel(SeekBarHolder(), property, title, 4 + index, callback)
            return false
        }

        /** A menu entry: the menu closes; an entry that opened no dialog restores at once. */
        fun handleEntryClick(entry: VideoEntry, callback: () -> Any?, dialogRef: Ref.ObjectRef<Any?>, view: View) {
            (dialogRef.element as? DialogInterface)?.dismiss()
            // Only a Boolean true restores here; false, null or any other result leaves it to the
            // opened dialog's dismiss listener.
            if (entry.action.invoke() == true) callback.invoke()
        }

        @JvmStatic
        fun onDialogCancel(callback: ResultProvider?, dialog: DialogInterface) {
            // Cancelling the menu itself restores playback and the controls.
            callback?.invoke()
        }

        // ---- the menu's dialogs closed (DismissListener 0 to 7): new value shown, state restored ----

        private fun afterDismiss(callback: ResultProvider?, dialog: DialogInterface, show: MyVideoActivity.() -> Unit) {
            // The new value is shown only when the dialog's context leads to a player; restore
            // runs either way.
            activityOf(dialog)?.show()
            callback?.invoke()
        }

        /**
         * Both speed dialogs, the preset sheet and the custom panel, end by showing the speed.
         */
        @JvmStatic
        fun handleDialogDismiss0(callback: ResultProvider?, dialog: DialogInterface) = afterDismiss(callback, dialog) { showSpeed() }

        @JvmStatic
        fun handleDialogDismiss1(callback: ResultProvider?, dialog: DialogInterface) = afterDismiss(callback, dialog) { showSpeed() }

        @JvmStatic
        fun handleDialogDismiss2(callback: ResultProvider?, dialog: DialogInterface) =
            afterDismiss(callback, dialog) { showDelay(R.string.menu_audio_delay, "audio-delay") }

        @JvmStatic
        fun handleDialogDismiss3(callback: ResultProvider?, dialog: DialogInterface) =
            afterDismiss(callback, dialog) { showDelay(R.string.menu_sub_delay, "sub-delay") }

        @JvmStatic
        fun handleDialogDismiss4(callback: ResultProvider?, dialog: DialogInterface) = afterDismiss(callback, dialog) { showPicture(0) }

        @JvmStatic
        fun handleDialogDismiss5(callback: ResultProvider?, dialog: DialogInterface) = afterDismiss(callback, dialog) { showPicture(1) }

        @JvmStatic
        fun handleDialogDismiss6(callback: ResultProvider?, dialog: DialogInterface) = afterDismiss(callback, dialog) { showPicture(2) }

        @JvmStatic
        fun handleDialogDismiss7(callback: ResultProvider?, dialog: DialogInterface) = afterDismiss(callback, dialog) { showPicture(3) }

        private fun MyVideoActivity.showSpeed() =
            showSetting(R.string.menu_speed, getString(R.string.speed_value, formatNumber(MPVLib.getPropertyDouble("speed") ?: 1.0)))

        private fun MyVideoActivity.showDelay(titleRes: Int, property: String) =
            showSetting(titleRes, getString(R.string.delay_value, formatNumber(MPVLib.getPropertyDouble(property) ?: 0.0)))

        private fun MyVideoActivity.showPicture(index: Int) {
            val (property, title) = pictureSettings[index]
            // Picture settings are read as whole numbers, with 0 when mpv gives none.
            showSetting(title, (MPVLib.getPropertyInt(property) ?: 0).toString())
        }

        // ---- dialog buttons ----

        /** OK on the "nothing to play" dialog closes the player. */
        @JvmStatic
        fun onDialogButtonClick0(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            activityOf(dialog)?.finish()
        }

        /** OK on the "extract the audio?" question starts the extraction. */
        @JvmStatic
        fun onDialogButtonClick1(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            activityOf(dialog)?.extractAudio()
        }

        /** OK on a settings panel sets its mpv property (ConfirmClickListener 3). */
        @JvmStatic
        fun onSettingsDialogClick(panel: SettingsPanel, property: String, dialog: DialogInterface, which: Int) {
            // A panel without a value leaves the property unchanged.
            val value = panel.value ?: return
            MPVLib.setPropertyDouble(property, value)
        }

        /** OK on the subtitle delay panel (ConfirmClickListener 2): primary and, if shown, secondary. */
        @JvmStatic
        fun onDelayDialogClick(controller: DelayInputController, activity: MyVideoActivity, dialog: DialogInterface, which: Int) {
            val panel = controller.binding
            // Text that does not parse as a number is skipped, and that delay stays as it was.
            panel.valueEdit.text.toString().toDoubleOrNull()?.let { MPVLib.setPropertyDouble("sub-delay", it) }
            // The secondary delay is written only while its row is showing.
            if (panel.extraRow.visibility == View.VISIBLE) {
                panel.extraView.text.toString().toDoubleOrNull()?.let { MPVLib.setPropertyDouble("secondary-sub-delay", it) }
            }
        }

        /** A track picked in the subtitle menu becomes the primary or the secondary subtitle. */
        fun onTrackSelected(activity: MyVideoActivity, dialogRef: Ref.ObjectRef<*>, track: Track, secondary: Boolean) {
            // The track in the other slot; -1 (off) may be picked in both slots.
            val other = if (secondary) activity.player.sid else activity.player.secondarySid
            // A track taken in the other slot can't be picked (its row is disabled too).
            if (track.mpvId != -1 && track.mpvId == other) return
            if (secondary) activity.player.secondarySid = track.mpvId else activity.player.sid = track.mpvId
            (dialogRef.element as? DialogInterface)?.dismiss()
        }

        /** The playlist sheet's buttons (ActionClickListener 5): append a URL or a file. */
        fun handleControlClick(sheet: PlaylistSheet, view: View) {
            // Nothing happens when the view's context leads to no player.
            val activity = activityOf(view.context) ?: return
            val refresh = object : ResultProvider {
                override fun invoke(): Any? = sheet.refresh()
            }
            when (view.id) {
                R.id.add_url_button -> {
                    val holder = UrlDialogHolder(view.context)
                    holder.show(activity.getString(R.string.playlist_url_title), ConfirmClickListener(holder, sheet, 4))
                }
                // The sheet refreshes once the picked file has been appended.
                R.id.add_file_button -> activity.pickFile(REQUEST_APPEND_FILE, ActivityResultCallback(0, refresh, activity))
            }
        }

        // ---- file picker results (ActivityResultCallback 0 and 1) ----

        /** A file picked to append to the playlist. */
        @JvmStatic
        fun handleActivityResult0(callback: ResultProvider, activity: MyVideoActivity, resultCode: Int?, data: Intent?): Any? {
            val path = data?.getStringExtra("selected_file_path")
            // A cancelled pick or an empty path returns false, and nothing is loaded or refreshed.
            if (resultCode != Activity.RESULT_OK || path.isNullOrEmpty()) return false
            // append adds the file to the end of mpv's playlist without interrupting what is
            // playing.
            MPVLib.command(arrayOf("loadfile", path, "append"))
            callback.invoke()
            return true
        }

        /** A file picked to play in place of the current one. */
        @JvmStatic
        fun handleActivityResult1(callback: ResultProvider, activity: MyVideoActivity, resultCode: Int?, data: Intent?): Any? {
            val path = data?.getStringExtra("selected_file_path")
            if (resultCode != Activity.RESULT_OK || path.isNullOrEmpty()) return false
            // The old file's position is saved before startPlayback replaces currentPath.
            activity.savePosition()
            // true records the newly opened file in the history.
            activity.startPlayback(path, true)
            callback.invoke()
            return true
        }

        // ---- UI-thread steps of playback ----

        /** mpv's events (ActivityIntRunnable 0). */
        @JvmStatic
        fun runIndexTask0(activity: MyVideoActivity, eventId: Int) {
            when (eventId) {
                // The spinner shows while a file opens; FILE_LOADED and PLAYBACK_RESTART post its
                // hide.
                MPVLib.MPV_EVENT_START_FILE -> activity.binding.progressView.visibility = View.VISIBLE
                MPVLib.MPV_EVENT_FILE_LOADED -> {
                    activity.playbackHasStarted = true
                    // mpv's path wins; the old value stays when mpv reports none.
                    activity.currentPath = MPVLib.getPropertyString("path") ?: activity.currentPath
                    activity.player.loadTracks()
                    // Each entry sets its own duration and bar; 0 where mpv knows none (a stream).
                    applyTimedValue(activity, "duration", activity.getMPVDuration())
                    mainHandler.post(activity.hideProgressTask)
                    // Read and reset together, so a saved position applies only to the load it was
                    // read for.
                    val resume = activity.resumeSeconds
                    activity.resumeSeconds = 0
                    // Skipped inside the last second and when the duration is unknown: with 600 s,
                    // 300 resumes and 599 does not; with duration 0 the test fails.
                    if (resume > 0 && resume < activity.getMPVDuration() - 1) {
                        mainHandler.post(ActivityIntRunnable(activity, resume, 1))
                    }
                    activity.updatePlaylistButtons()
                    activity.showControls()
                }
                // The position is saved whenever a file ends, including a move to another playlist
                // entry.
                MPVLib.MPV_EVENT_END_FILE -> activity.savePosition()
                MPVLib.MPV_EVENT_PLAYBACK_RESTART -> mainHandler.post(activity.hideProgressTask)
                MPVLib.MPV_EVENT_IDLE -> {
                    // Cleared so that onPause does not pause an idle mpv.
                    activity.playbackHasStarted = false
                    activity.binding.progressView.visibility = View.GONE
                    activity.showControls()
                }
            }
        }

        /** Resumes at the saved position (ActivityIntRunnable 1). */
        @JvmStatic
        fun runIndexTask1(activity: MyVideoActivity, seconds: Int) {
            MPVLib.command(arrayOf("seek", seconds.toString(), "absolute"))
            Toast.makeText(activity, activity.getString(R.string.player_resumed, Utils.prettyTime(seconds)), Toast.LENGTH_SHORT).show()
        }

        /** Flag properties (PlaybackRunnable 0). */
        @JvmStatic
        fun runPathTask0(activity: MyVideoActivity, property: String, value: Boolean) {
            when (property) {
                "pause" -> {
                    // The button names the action a tap would take: Play while paused, Pause while
                    // playing.
                    activity.binding.playButton.setText(if (value) R.string.player_play else R.string.player_pause)
                    // The screen may dim only while paused; playback keeps it on.
                    if (value) activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    else activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    activity.showControls()
                }
                "eof-reached" -> if (value) activity.showControls()
            }
        }

        /**
         * On the background thread (PlaybackRunnable 1): reads the saved position of [path],
         * records the play in the history when [record], then opens it on the UI thread
         * (background TaskRunnable -> openVideo).
         */
        @JvmStatic
        fun runPathTask1(activity: MyVideoActivity, path: String, record: Boolean) {
            // Runs on the executor, so these database calls stay off the UI thread; resumeSeconds
            // is volatile because the UI thread reads it on file load.
            activity.resumeSeconds = activity.dbHelper.getPlaybackPosition(path)
            // The play is recorded with a null title and the thumbnail stored for the file, if
            // any.
            if (record) activity.dbHelper.recordPlayback(path, null, activity.dbHelper.getVideoFile(path)?.thumbnailPath)
            activity.runOnUiThread(TaskRunnable(path, activity, 17))
        }

        /** Whole-number properties (DelayedCallRunnable). */
        @JvmStatic
        fun runDelayedCall(activity: MyVideoActivity, property: String, value: Long) {
            when (property) {
                "playlist-pos", "playlist-count" -> {
                    activity.updatePlaylistButtons()
                    activity.playlistSheet?.refresh()
                }
            }
        }

        /** Real-number properties (TimedDoubleRunnable). */
        @JvmStatic
        fun applyTimedValue(activity: MyVideoActivity, property: String, value: Double) {
            val binding = activity.binding
            when (property) {
                "time-pos" -> if (!activity.userIsOperatingSeekbar) {
                    // Progress is in whole seconds: 83.7 s sets 83.
                    binding.seekBar.progress = value.toInt()
                    binding.positionText.text = Utils.prettyTime(value.toInt())
                }
                "duration" -> {
                    // max is also in whole seconds, so an unknown duration of 0 leaves an empty
                    // bar.
                    binding.seekBar.max = value.toInt()
                    binding.durationText.text = Utils.prettyTime(value.toInt())
                }
            }
        }

        /** Plays [path] in [activity] (posted by runPathTask1 through the background TaskRunnable). */
        fun openVideo(path: String, activity: MyVideoActivity) {
            // A load that arrives after the player began closing is dropped.
            if (activity.isFinishing || activity.isDestroyed) return
            // loadfile without a flag replaces what is playing.
            MPVLib.command(arrayOf("loadfile", path))
        }

        /** The audio extraction finished (ActivityTaskRunnable, default kind). */
        @JvmStatic
        fun handleTaskResult(activity: MyVideoActivity, path: String, message: String, success: Boolean) {
            // A failure with an empty message falls back to the unknown text.
            val text = if (success) activity.getString(R.string.extract_success, path)
            else activity.getString(R.string.extract_failed, message.ifEmpty { activity.getString(R.string.unknown) })
            activity.showOverlay(text)
            activity.fadeOverlaySoon()
            // The result shows briefly on the overlay and also in a long toast.
            Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
        }

        private const val SPEED_SLIDER_KIND = 27
        private const val DELAY_PANEL_KIND = 26
    }
}
