package com.hy.video

import app.background.tasks.TaskRunnable
import tasks.LoaderConfig
import app.callbacks.ActionClickListener
import loaders.LoaderProvider
import androidx.core.os.HandlerCompat
import okhttp3.internal.concurrent.TaskRunner
import bindings.SeekBarBinding
import com.bumptech.glide.load.engine.b_2
import okhttp3.Route
import okhttp3.internal.connection.RealConnectionPool
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.TimeUnit

/**
 * The meaning of host depends on how the holder was built or used: a route set, a main-thread
 * Handler, a RealConnectionPool, a MainActivity, a LoaderConfig or, after createView, a SeekBarBinding.
 * Every method casts host to the type it needs, so calling one on a holder set up for another role
 * throws ClassCastException.
 */
class SeekBarHolder : SettingsPanel, LoaderProvider {
    @JvmField
    var host: Any? = null

    constructor(host: Any?) {
        this.host = host
    }

    /**
     * Only 6 and 8 are special-cased; any other value, including 0 or a negative, falls through to
     * a RealConnectionPool with TaskRunner.INSTANCE, 5 idle connections and 5 minutes.
     */
    constructor(n: Int) {
        when (n) {
            // Insertion-ordered set; removeRoute expects host to have this shape.
            6 -> this.host = LinkedHashSet<Route>()
            8 -> {
                val mainLooper = Looper.getMainLooper()
                val inst: Handler
                // From API 28 the async handler is obtained directly, without reflection.
                if (Build.VERSION.SDK_INT >= 28) {
                    inst = HandlerCompat.createAsync(mainLooper)
                } else {
                    // Before API 28 the async Handler constructor is hidden, so it is reached by reflection
                    inst = try {
                        // The final true asks for an async handler; the callback is left null.
                        Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, java.lang.Boolean.TYPE).newInstance(mainLooper, null, true)
                    } catch (e: IllegalAccessException) {
                        // If the hidden constructor can't be reached, fall back to a plain
                        // main-thread Handler rather than fail, so messages are then posted
                        // synchronously.
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                        Handler(mainLooper)
                    } catch (e: InstantiationException) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                        Handler(mainLooper)
                    } catch (e: NoSuchMethodException) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                        Handler(mainLooper)
                    } catch (e: InvocationTargetException) {
                        // A throw from inside the constructor is not swallowed: an unchecked cause
                        // is rethrown as it is, and a checked cause is wrapped in
                        // RuntimeException.
                        val cause = e.cause
                        if (cause is RuntimeException) {
                            throw cause
                        }
                        if (cause is Error) {
                            throw cause
                        }
                        throw RuntimeException(cause)
                    }
                }
                this.host = inst
            }
            else -> this.host = RealConnectionPool(TaskRunner.INSTANCE, 5, 5L, TimeUnit.MINUTES)
        }
    }

    /**
     * Leaves host null; only createView fills it in later.
     */
    constructor()

    /**
     * Locks on this holder, so concurrent removals can't corrupt the set; other code touching the
     * same set must hold this lock too. Needs the holder built with 6.
     */
    @Synchronized
    fun removeRoute(route: Route) {
        (this.host as LinkedHashSet<Route>).remove(route)
    }

    fun showError(error: String) {
        // Requires host to be a MainActivity; the TaskRunnable is posted to its UI thread, so this
        // may be called from any thread.
        val activity = this.host as MainActivity
        activity.runOnUiThread(TaskRunnable(activity, error, 16))
    }

    /** As a login or privacy-dialog callback, the activity it reports to (host). */
    val activity: Any?
        get() = this.host

    /** Same as [activity]. */
    val target: Any?
        get() = this.host

    /** The server refused the login or its answer could not be read. */
    fun onFailure(message: String) {
        showError(message)
    }

    /** Shows [message] as it is; called on the UI thread. */
    fun showMessage(message: String) {
        android.widget.Toast.makeText(this.host as android.content.Context, message, android.widget.Toast.LENGTH_LONG).show()
    }

    /**
     * Maps -100..100 onto progress 0..200 by shifting by 100 with a scale of 1: 25.0 becomes 125.
     * toInt truncates toward zero, so 25.7 also gives 125 and reads back as 25.0.
     */
    override fun setValue(value: Double) {
        val binding = this.host as SeekBarBinding
        binding.seekBar.progress = ((value - -100.0) * 1).toInt()
        // -100 is the bar's starting progress and sends no change, so the label is written here too.
        PanelSeekBarListener(this, binding.seekBar.context, 0).onProgressChanged(binding.seekBar, binding.seekBar.progress, false)
    }

    override fun createLoader(): Any {
        // Requires host to be a LoaderConfig.
        val config = this.host as LoaderConfig
        return b_2(config.cacheStore, config.preferences)
    }

    override fun isEnabled(): Boolean = true
    /**
     * Inverse of setValue: progress 0 reads as -100.0 and 200 as 100.0.
     */
    override fun getValue(): Double {
        val binding = this.host as SeekBarBinding
        return (binding.seekBar.progress.toDouble() / 1) + -100.0
    }

    /**
     * Replaces whatever host held with the new binding, so setValue and getValue work only after
     * this call.
     */
    override fun createView(inflater: LayoutInflater): View {
        this.host = SeekBarBinding.inflate(inflater)
        val context = inflater.context
        val binding = this.host as SeekBarBinding
        // 200 steps cover the -100..100 range at one unit per step.
        binding.seekBar.max = (200.0 * 1).toInt()
        binding.seekBar.setOnSeekBarChangeListener(PanelSeekBarListener(this, context, 0))
        binding.button.setOnClickListener(ActionClickListener(this, 7))
        return binding.root
    }
}
