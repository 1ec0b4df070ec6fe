/*
 * TaggedHolder is one class that implements many unrelated callback and factory interfaces, and
 * picks its behaviour from an integer kind fixed at construction. The matching payload is kept in
 * the untyped value field. Each constructor sets both the kind and the payload, and every method
 * casts value to the type it expects, so a method only works on a holder built with a matching
 * kind or payload. Some payloads change over time: createView swaps in the inflated binding, and
 * the buffer pool deque is shared by obtainBuffer and recycleBuffer. The kind-26 and slider panels
 * must have createView called before getValue or setValue, and a kind-8 holder should be closed
 * once its queries are done.
 */
package app.multi

import C1.ModelLoader
import C1.ModelLoaderFactory
import C1.MultiModelLoaderFactory
import C1.x_2

import app.binding.DelayPanelBinding
import app.callbacks.ActionClickListener
import app.callbacks.ActionTextWatcher
import app.sliderbinding.SliderPanelBinding

import android.app.Activity
import android.content.ClipData
import android.content.ClipDescription
import android.content.ContentProviderClient
import android.content.Context
import android.content.res.AssetManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.RemoteException
import android.util.Log
import android.view.ContentInfo
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.appcompat.view.menu.SubMenuBuilder
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.e0_2
import androidx.biometric.D_2
import androidx.core.view.E_2
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.recyclerview.widget.N_2
import androidx.recyclerview.widget.O_2
import androidx.recyclerview.widget.p0

import kotlin.reflect.KProperty

import com.alipay.sdk.app.AuthTask
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.data.StreamAssetPathFetcher
import com.bumptech.glide.load.model.AssetUriLoader
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.gson.internal.ObjectConstructor
import com.hy.filepicker.FileSearchActivity
import com.hy.filepicker.FileSelectorActivity
import com.hy.filepicker.R
import com.hy.video.CallbackDispatcher
import com.hy.video.DoubleStepClickListener
import com.hy.video.MPVLib
import com.hy.video.PanelSeekBarListener
import com.hy.video.SettingsPanel

import java.io.File
import java.io.InputStream
import java.io.Serializable
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.ArrayDeque
import java.util.Collections
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.math.max

import s0.l_2

@Suppress("RestrictedApi", "DEPRECATION")
open class TaggedHolder : ModelLoaderFactory, AssetUriLoader.AssetFetcherFactory<InputStream>, H2.b_2, o1.f_2, J.a_2, MenuPresenter.Callback,
    e0_2, Observer<Any?>, androidx.core.view.e, p0, com.google.android.material.button.a_2,
    ObjectConstructor<Any?>, SettingsPanel,
    permissions.PermissionCallback {
    /**
     * Selector read by createView, isEnabled, getValue, setValue, build, openFileSelector,
     * cancelFileSearch and toString; it never changes after construction.
     */
    val kind: Int
    /**
     * Untyped payload whose real type depends on kind or on the constructor used; a cast to the
     * wrong type throws ClassCastException at the call site.
     */
    @JvmField var value: Any? = null

    /**
     * Base constructor that every other constructor delegates to; only kind is kept, and value
     * stays null until the caller or a secondary constructor fills it.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Wraps an arbitrary payload under a caller-chosen kind; the mpv property delegate, for
     * example, passes the property name string here.
     */
    constructor(any: Any?, kind: Int) : this(kind, false) {
        value = any
    }

    /**
     * Copies the factory's map a into a new HashMap before wrapping it read-only, so later changes
     * to factory.a do not show through this holder.
     */
    constructor(factory: x_2) : this(23, false) {
        value = Collections.unmodifiableMap(HashMap(factory.a))
    }

    /**
     * Kind 1 holds a ContextHolder built around the given context with mode 0.
     */
    constructor(context: Context) : this(1, true) {
        value = ContextHolder(context, 0)
    }

    /**
     * Kind 19 picks its wrapper by API level; on API 30 and above the E_2 wrapper also gets the
     * view assigned to its c field before it is stored.
     */
    constructor(view: View) : this(19, false) {
        if (Build.VERSION.SDK_INT >= 30) {
            val impl = E_2(view, 24)
            impl.c = view
            value = impl
        } else {
            value = l_2(view, 24)
        }
    }

    constructor(i: Int) : this(i, true) {
        // Kind 3 holds an LruCache of 500 entries, and kind 4 nests a kind-3 holder. Every other kind
        // gets an empty deque, which serves as the buffer pool.
        when (i) {
            3 -> value = com.bumptech.glide.util.LruCache<Any, Any>(500L)
            4 -> value = TaggedHolder(3)
            // Kind 9 passes this holder itself to one of two M factories, chosen by whether the
            // device is on API 26 or later.
            9 -> value = if (Build.VERSION.SDK_INT >= 26) {
                M.m(this)
            } else {
                M.l_2(this)
            }
            else -> value = ArrayDeque<Any?>()
        }
    }

    /**
     * Kind 11 stores whatever N0.a_2 builds from the edit text.
     */
    constructor(editText: EditText) : this(11, true) {
        value = N0.a_2(editText)
    }

    /**
     * Kind 10 builds its payload from the two URIs and the description, with separate builders for
     * API 25 and later and for older releases.
     */
    constructor(uri: Uri, description: ClipDescription, otherUri: Uri) : this(10, true) {
        value = if (Build.VERSION.SDK_INT >= 25) {
            Q.f_2(uri, description, otherUri)
        } else {
            b1.d_2(uri, description, otherUri)
        }
    }

    /**
     * Kind 8 holds an unstable content provider client for the URI; the platform returns null when
     * no provider matches, which g and close both tolerate.
     */
    constructor(context: Context, uri: Uri) : this(8, true) {
        value = context.contentResolver.acquireUnstableContentProviderClient(uri)
    }

    constructor(contentInfo: ContentInfo) : this(18, true) {
        value = contentInfo
    }

    /**
     * Inflates the settings panel and replaces value with its binding, which discards any earlier
     * payload. Kind 26 gets the delay panel; every other kind gets the slider panel.
     */
    override fun createView(inflater: LayoutInflater): View {
        return if (kind == 26) {
            val inflate = DelayPanelBinding.inflate(inflater)
            value = inflate
            (inflate.valueEdit as EditText).addTextChangedListener(ActionTextWatcher(this, 1))

            // The delay panel leaves its extra view, label and row hidden.
            listOf<View>(
                inflate.extraView,
                inflate.extraLabel,
                inflate.extraRow
            ).forEach { it.visibility = View.GONE }

            // Both buttons share one dispatcher; step 0 is wired to the first button and step 1 to
            // the second.
            val dispatcher = CallbackDispatcher(this, 1)
            val listener = DoubleStepClickListener(dispatcher, 0)
            inflate.firstButton.setOnClickListener(listener)
            val listenerOnly = DoubleStepClickListener(dispatcher, 1)
            inflate.secondButton.setOnClickListener(listenerOnly)

            inflate.root
        } else {
        // The seek bar range 0..200 matches the mapping in getValue, so the slider covers values
        // from 0.2 up to 6.0.
        value = SliderPanelBinding.inflate(inflater)
        val context = inflater.context

        (value as SliderPanelBinding).seekBar.max = 200
        (value as SliderPanelBinding).seekBar.setOnSeekBarChangeListener(PanelSeekBarListener(this, context, 1))

        (value as SliderPanelBinding).button.setOnClickListener(ActionClickListener(this, 8))

        (value as SliderPanelBinding).label.setAllCaps(true)

        // Return the root view of the binding

        (value as SliderPanelBinding).root
        }
    }

    /**
     * Reads o and C() from the N_2 payload and returns their difference.
     */
    override fun j(): Int {
        val layoutManager = value as N_2
        return layoutManager.o - layoutManager.C()
    }

    /**
     * Both kinds report the panel as disabled.
     */
    override fun isEnabled(): Boolean
        {
            return if (kind == 26) {
                false
            } else {
                false
            }
        }

    /**
     * For kind 26 the typed text is parsed, and non-numeric text gives null. For the slider,
     * progress 100..200 maps linearly to 1.0..6.0 in steps of 0.05 (140 gives 3.0), and below 100
     * it maps to progress/100 with a floor of 0.2 (10 gives 0.2, 50 gives 0.5).
     */
    override fun getValue(): Double?
        {
            return if (kind == 26) {
                val binding = value as DelayPanelBinding
                (binding.valueEdit as EditText).text.toString().toDoubleOrNull()
            } else {
                val binding = value as SliderPanelBinding
                val progress = binding.seekBar.progress.toDouble()
                if (progress >= 100) (progress - 100) / 20 + 1 else  max(0.2, progress / 100)
            }
        }

    /**
     * Inverse of getValue for the slider: 3.0 gives progress 140, 0.5 gives 50, and anything below
     * 0.2 is raised to 0.2, which gives 20. For kind 26 the double's text form is written into the
     * edit field.
     */
    override fun setValue(value: Double) {
        if (kind == 26) {
            val binding = this.value as DelayPanelBinding
            (binding.valueEdit as EditText).setText(value.toString())
        } else {
            val binding = this.value as SliderPanelBinding
            val progress = (if (value >= 1.0) {
                100.0 + (value - 1.0) * 20.0
            } else {
                max(0.2, value) * 100.0
            }).toInt()
            binding.seekBar.progress = progress
        }
    }

    override fun onPageScrolled(position: Int) {
    }

    /**
     * Declines to open the menu the presenter already shows as c. Any other menu must be a
     * SubMenuBuilder with a non-null item, or a cast or null check throws; the request then goes
     * to the presenter's callback e, and the result is false when there is none.
     */
    override fun onOpenSubMenu(menu: MenuBuilder): Boolean {
        val presenter = value as androidx.appcompat.widget.m
        val currentMenu = presenter.c
        if (menu === currentMenu) {
            return false
        }
        Objects.requireNonNull((menu as SubMenuBuilder).item)
        val callback = presenter.e
        return callback?.onOpenSubMenu(menu) ?: false
    }

    override fun onPageSelected(position: Int) {
    }

    /**
     * value must hold the mpv property name. A missing property or a non-integer string reads as
     * -1.
     */
    fun readPropertyInt(property: KProperty<*>): Int {
        val propValue = MPVLib.getPropertyString(value as String)
        return propValue?.toIntOrNull() ?: -1
    }

    /**
     * -1 is written as the string "no", so it reads back through readPropertyInt as -1 again; any
     * other number is written as an int.
     */
    fun writePropertyInt(property: KProperty<*>, value: Int) {
        if (value == -1) {
            MPVLib.setPropertyString(this.value as String, "no")
        } else {
            MPVLib.setPropertyInt(this.value as String, value)
        }
    }

    /** As a property delegate (`var sid: Int by TaggedHolder("sid", 0)`): the mpv int property in value. */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Int = readPropertyInt(property)

    /**
     * Delegate setter paired with the getter above; the thisRef argument is ignored.
     */
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) = writePropertyInt(property, value)

    /**
     * Locks on the pool deque itself, so recycleBuffer and obtainBuffer exclude each other. When
     * the pool is empty, poll returns null and a fresh buffer is allocated.
     */
    fun obtainBuffer(): PooledBuffer {
        val buffer = synchronized(value as ArrayDeque<PooledBuffer>) {
            (value as ArrayDeque<PooledBuffer>).poll()
        }
        return buffer ?: PooledBuffer()
    }

    /**
     * Buffers offered while the pool is full are simply dropped, not queued.
     */
    fun recycleBuffer(buffer: PooledBuffer) {
        synchronized(value as ArrayDeque<PooledBuffer>) {
            // The pool keeps at most 10 entries
            if ((value as ArrayDeque<PooledBuffer>).size < 10) {
                (value as ArrayDeque<PooledBuffer>).offer(buffer)
            }
        }
    }

    /**
     * Each message cancels the pending runnable b on a before setting the text on g and re-posting
     * b for 2000 ms. Rapid updates keep restarting that delay, so b runs only after 2 seconds
     * without a new message.
     */
    override fun onChanged(message: Any?) {
        val text = message as CharSequence?
        val viewHolder = value as D_2
        viewHolder.a.removeCallbacks(viewHolder.b)
        viewHolder.g?.text = text
        viewHolder.a.postDelayed(viewHolder.b, 2000)
    }

    /**
     * Kind 2 builds a loader over the AssetManager payload and passes this holder as the fetcher
     * factory. Every other kind expects value to be a nested TaggedHolder, as the kind-4
     * constructor creates.
     */
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader {
        return when (kind) {
            2 -> C1.b_2(value as AssetManager, this, 0)
            else -> D1.a_2((value as TaggedHolder))
        }
    }

    /**
     * Releases the kind-8 provider client; the safe call makes this a no-op when no provider was
     * found.
     */
    override fun close() {
        (value as ContentProviderClient?)?.release()
    }

    /**
     * Queries the kind-8 client with the fixed selection "query = ?" and no sort order. A missing
     * client or a RemoteException both yield null, and the exception is logged as a warning.
     */
    override fun g(
        uri: Uri,
        projection: Array<String>?,
        selectionArgs: Array<String>?
    ): Cursor? {
        if (value == null) {
            return null
        }
        return try {
            (value as ContentProviderClient).query(uri, projection, "query = ?", selectionArgs, null, null)
        } catch (e: RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", e)
            null
        }
    }

    /**
     * Kind 18 accessor; u, getFlags, b and z all read the same ContentInfo payload.
     */
    override fun u(): ContentInfo = value as ContentInfo

    /**
     * The cast only checks that value is an N_2. The result is the view's top, less the top of the
     * rectangle in the layout params' b and the top margin.
     */
    override fun l(view: View): Int {
        val layoutParams = view.layoutParams as O_2
        value as N_2
        return view.top - layoutParams.b.top - layoutParams.topMargin
    }

    /**
     * Mirror of l for the bottom edge: the bottom of the rectangle in b and the bottom margin are
     * added instead of subtracted.
     */
    override fun A(view: View): Int {
        val layoutParams = view.layoutParams as O_2
        value as N_2
        return view.bottom + layoutParams.b.bottom + layoutParams.bottomMargin
    }

    override fun x(): Int {
        return (value as N_2).F()
    }

    override fun v(index: Int): View {
        return (value as N_2).u(index)
    }

    /**
     * Kind 5 only triggers a media scan on the search activity when it is empty. Other kinds
     * resolve a start directory for the selector activity.
     */
    override fun openFileSelector() {
        if (kind == 5) {
            val activity = value as FileSearchActivity
            FileSearchActivity.scanMediaIfEmpty(activity)
        } else {
            var activity = value as FileSelectorActivity
            // 1. Priority: a non-empty "initial_path" from the Intent
            val initialPathExtra = activity.intent.getStringExtra("initial_path")
            // A non-empty intent extra overwrites any initialPath already on the activity and is
            // stored there for later calls.
            if (initialPathExtra != null && !initialPathExtra.isEmpty()) {
                activity.initialPath = initialPathExtra
            }

            val pathToStartWith = if (activity.initialPath != null) {
                activity.initialPath
            } else {
                // 2. Fallback: Check Persistent Storage (SharedPreferences)
                val prefs = activity.getSharedPreferences("FileSelectorPrefs", Context.MODE_PRIVATE)
                val lastPath = prefs.getString("last_directory", null)

                if (lastPath != null && !lastPath.isEmpty()) {
                    lastPath
                } else {
                    // 3. Final Fallback: Default to External Storage Root
                    null
                }
            }

            var directoryToLoad: File
            // A remembered path that no longer exists, or that points at a file, falls back to the
            // external storage root as well.
            if (pathToStartWith != null) {
                val f = File(pathToStartWith)
                // Ensure the path exists and is a directory
                if (f.exists() && f.isDirectory) {
                    directoryToLoad = f
                } else {
                    directoryToLoad = Environment.getExternalStorageDirectory()
                }
            } else {
                directoryToLoad = Environment.getExternalStorageDirectory()
            }

            // Deferred setup runs at most once: the flag is cleared afterwards, and setup is
            // skipped while setupBlocked is set. This happens before the directory loads.
            if (activity.pendingSetup && !activity.setupBlocked) {
                activity.runPendingSetup()
                activity.pendingSetup = false
            }
            activity.loadDirectory(directoryToLoad)
            activity.updatePathBar(directoryToLoad.absolutePath)
        }
    }

    /**
     * Both activities end the same way, with a long toast, RESULT_CANCELED and finish; only the
     * message string differs by kind.
     */
    override fun cancelFileSearch() {
        if (kind == 5) {
            val activity = value as FileSearchActivity
            Toast.makeText(activity, activity.getString(R.string.scan_canceled), Toast.LENGTH_LONG)
                .show()

            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        } else {
            val activity = value as FileSelectorActivity
            Toast.makeText(activity, activity.getString(R.string.full_scan_canceled), Toast.LENGTH_LONG)
                .show()

            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }
    }

    /**
     * Calls the stored no-argument constructor. A constructor that throws has the thrown exception
     * itself attached as the cause, not the reflection wrapper. An access failure becomes an
     * AssertionError.
     */
    override fun construct(): Any? {
        val constructor = value as Constructor<*>
        try {
            return constructor.newInstance()
        } catch (e: InstantiationException) {
            throw RuntimeException(
                "Failed to invoke $constructor with no args",
                e,
            )
        } catch (e: InvocationTargetException) {
            throw RuntimeException(
                "Failed to invoke $constructor with no args",
                e.targetException,
            )
        } catch (e: IllegalAccessException) {
            throw AssertionError(e)
        }
    }

    override fun getFlags(): Int {
        return (value as ContentInfo).flags
    }

    override fun b(): ClipData {
        return (value as ContentInfo).clip
    }

    /**
     * Hands the AuthTask payload to AuthTask's static a method.
     */
    override fun dismissAuth() {
        AuthTask.a(value as AuthTask)
    }

    override fun z(): Int {
        return (value as ContentInfo).source
    }

    /**
     * Opens each asset path as an InputStream fetcher; kind and value are not used.
     */
    override fun buildFetcher(manager: AssetManager, path: String): DataFetcher<InputStream> {
        return StreamAssetPathFetcher(manager, path)
    }

    /**
     * A closing submenu also closes its root menu without closing all menus. The event is then
     * forwarded to the presenter's callback e when one is set.
     */
    override fun onCloseMenu(menu: MenuBuilder, allClosing: Boolean) {
        if (menu is SubMenuBuilder) {
            menu.rootMenu.close(false)
        }
        val value = (value as androidx.appcompat.widget.m).e
        if (value != null) {
            value.onCloseMenu(menu, allClosing)
        }
    }

    open fun onCommand(command: Int, arg: Int, bundle: Bundle?): Boolean {
        return false
    }

    /**
     * Only kind 18 shows its ContentInfo payload; other kinds keep the default Object text.
     */
    override fun toString(): String {
        if(kind == 18)
            return "ContentInfoCompat{" + value + "}"
        else
            return super.toString()
    }

    /**
     * Maps the profile installer's result code to its name for the log. Codes 6, 7 and 8 log at
     * error level with the serializable treated as the Throwable; others log at debug. Codes
     * outside the table, such as 9, are logged with no name. The code is always passed to the
     * receiver's setResultCode.
     */
    override fun d(i: Int, serializable: Serializable?) {
        var result = ""
        when (i) {
            1 -> result = "RESULT_INSTALL_SUCCESS"
            2 -> result = "RESULT_ALREADY_INSTALLED"
            3 -> result = "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> result = "RESULT_NOT_WRITABLE"
            5 -> result = "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> result = "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> result = "RESULT_IO_EXCEPTION"
            8 -> result = "RESULT_PARSE_EXCEPTION"
            10 -> result = "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> result = "RESULT_DELETE_SKIP_FILE_SUCCESS"
        }
        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", result, serializable as Throwable?)
        } else {
            Log.d("ProfileInstaller", result)
        }
        (value as ProfileInstallReceiver).setResultCode(i)
    }

    /**
     * Only logs the compressed-profile diagnostic; nothing else is recorded.
     */
    override fun t() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun onSlideOffset(newOffset: Int, velocity: Float) {
    }

    /**
     * Default returns null; subclasses may override to supply node info for an id.
     */
    open fun createTrackMenu(id: Int): androidx.core.view.accessibility.AccessibilityNodeInfoCompat? {
        return null
    }

    open fun createSubMenu(id: Int): androidx.core.view.accessibility.AccessibilityNodeInfoCompat? {

        return null
    }
}
