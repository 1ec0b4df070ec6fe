package com.hy.video

import app.background.tasks.TaskRunnable
import tasks.LoaderConfig
import app.callbacks.ActionClickListener
import app.callbacks.FilePickerCallbacks
import loaders.LoaderProvider
import handlers.HandlerCompat
import concurrent.TaskRunner
import sqlite.SqliteDatabase
import schema.ColumnInfo
import schema.ForeignKeyInfo
import schema.IndexInfo
import schema.TableInfo
import bindings.SeekBarBinding
import com.bumptech.glide.load.engine.b_2
import okhttp3.Route
import okhttp3.internal.connection.m
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import java.lang.reflect.InvocationTargetException
import java.util.Arrays
import java.util.concurrent.TimeUnit

/**
 * The meaning of host depends on how the holder was built or used: a route set, a main-thread
 * Handler, the result of m, a MainActivity, a LoaderConfig or, after createView, a SeekBarBinding.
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
     * m with TaskRunner.INSTANCE and minutes.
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
            else -> this.host = m(TaskRunner.INSTANCE, TimeUnit.MINUTES)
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

    companion object {
        /**
         * Creates the tables and indexes, then records the identity hash. Every statement uses IF
         * NOT EXISTS, so running it on a database that already has them changes nothing, and an
         * existing table with different columns is left as it is.
         */
        @JvmStatic
        fun createTables(db: SqliteDatabase) {
            // Dependency references WorkSpec before WorkSpec is created; SQLite accepts this
            // because foreign-key targets are resolved when rows are written, not at CREATE time.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Dependency` (`work_spec_id` TEXT NOT NULL, `prerequisite_id` TEXT NOT NULL, PRIMARY KEY(`work_spec_id`, `prerequisite_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`prerequisite_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_Dependency_work_spec_id` ON `Dependency` (`work_spec_id`)")
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_Dependency_prerequisite_id` ON `Dependency` (`prerequisite_id`)")
            db.execSQL("CREATE TABLE IF NOT EXISTS `WorkSpec` (`id` TEXT NOT NULL, `state` INTEGER NOT NULL, `worker_class_name` TEXT NOT NULL, `input_merger_class_name` TEXT, `input` BLOB NOT NULL, `output` BLOB NOT NULL, `initial_delay` INTEGER NOT NULL, `interval_duration` INTEGER NOT NULL, `flex_duration` INTEGER NOT NULL, `run_attempt_count` INTEGER NOT NULL, `backoff_policy` INTEGER NOT NULL, `backoff_delay_duration` INTEGER NOT NULL, `period_start_time` INTEGER NOT NULL, `minimum_retention_duration` INTEGER NOT NULL, `schedule_requested_at` INTEGER NOT NULL, `run_in_foreground` INTEGER NOT NULL, `out_of_quota_policy` INTEGER NOT NULL, `required_network_type` INTEGER, `requires_charging` INTEGER NOT NULL, `requires_device_idle` INTEGER NOT NULL, `requires_battery_not_low` INTEGER NOT NULL, `requires_storage_not_low` INTEGER NOT NULL, `trigger_content_update_delay` INTEGER NOT NULL, `trigger_max_content_delay` INTEGER NOT NULL, `content_uri_triggers` BLOB, PRIMARY KEY(`id`))")
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkSpec_schedule_requested_at` ON `WorkSpec` (`schedule_requested_at`)")
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkSpec_period_start_time` ON `WorkSpec` (`period_start_time`)")
            db.execSQL("CREATE TABLE IF NOT EXISTS `WorkTag` (`tag` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`tag`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkTag_work_spec_id` ON `WorkTag` (`work_spec_id`)")
            db.execSQL("CREATE TABLE IF NOT EXISTS `SystemIdInfo` (`work_spec_id` TEXT NOT NULL, `system_id` INTEGER NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
            db.execSQL("CREATE TABLE IF NOT EXISTS `WorkName` (`name` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`name`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkName_work_spec_id` ON `WorkName` (`work_spec_id`)")
            db.execSQL("CREATE TABLE IF NOT EXISTS `WorkProgress` (`work_spec_id` TEXT NOT NULL, `progress` BLOB NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
            db.execSQL("CREATE TABLE IF NOT EXISTS `Preference` (`key` TEXT NOT NULL, `long_value` INTEGER, PRIMARY KEY(`key`))")
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            // INSERT OR REPLACE on the fixed id 42 keeps a single row, so rerunning overwrites the
            // stored hash instead of adding another.
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c103703e120ae8cc73c9248622f3cd1e')")
        }

        /** Compares each expected table with the one found in the database and reports the first mismatch. */
        @JvmStatic
        fun validateSchema(db: SqliteDatabase): FilePickerCallbacks {
            // Expected shapes must match createTables exactly, or validation fails. In each
            // ColumnInfo the first argument is the column's position in the PRIMARY KEY (0 when
            // not a key column) and the boolean mirrors NOT NULL: Dependency's key (work_spec_id,
            // prerequisite_id) gives 1 and 2.
            val dependencyColumns = HashMap<String, ColumnInfo>(2)
            dependencyColumns.put("work_spec_id", ColumnInfo(1, "work_spec_id", "TEXT", null, true, 1))
            dependencyColumns.put("prerequisite_id", ColumnInfo(2, "prerequisite_id", "TEXT", null, true, 1))
            val dependencyForeignKeys = HashSet<ForeignKeyInfo>(2)
            dependencyForeignKeys.add(ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")))
            dependencyForeignKeys.add(ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("prerequisite_id"), Arrays.asList("id")))
            val dependencyIndices = HashSet<IndexInfo>(2)
            dependencyIndices.add(IndexInfo(Arrays.asList("work_spec_id"), "index_Dependency_work_spec_id", false))
            dependencyIndices.add(IndexInfo(Arrays.asList("prerequisite_id"), "index_Dependency_prerequisite_id", false))
            val dependencyExpected = TableInfo("Dependency", dependencyColumns, dependencyForeignKeys, dependencyIndices)
            val dependencyFound = TableInfo.read(db, "Dependency")
            // Tables are checked in a fixed order and the first difference ends the check, so a
            // later mismatch only shows once the earlier one is resolved.
            if (dependencyExpected != dependencyFound) {
                return FilePickerCallbacks("Dependency(androidx.work.impl.model.Dependency).\n Expected:\n" + dependencyExpected + "\n Found:\n" + dependencyFound, false)
            }

            // 25 entries, one per WorkSpec column.
            val workSpecColumns = HashMap<String, ColumnInfo>(25)
            workSpecColumns.put("id", ColumnInfo(1, "id", "TEXT", null, true, 1))
            workSpecColumns.put("state", ColumnInfo(0, "state", "INTEGER", null, true, 1))
            workSpecColumns.put("worker_class_name", ColumnInfo(0, "worker_class_name", "TEXT", null, true, 1))
            // Nullable in the table definition, hence false; the same holds for
            // required_network_type and content_uri_triggers.
            workSpecColumns.put("input_merger_class_name", ColumnInfo(0, "input_merger_class_name", "TEXT", null, false, 1))
            workSpecColumns.put("input", ColumnInfo(0, "input", "BLOB", null, true, 1))
            workSpecColumns.put("output", ColumnInfo(0, "output", "BLOB", null, true, 1))
            workSpecColumns.put("initial_delay", ColumnInfo(0, "initial_delay", "INTEGER", null, true, 1))
            workSpecColumns.put("interval_duration", ColumnInfo(0, "interval_duration", "INTEGER", null, true, 1))
            workSpecColumns.put("flex_duration", ColumnInfo(0, "flex_duration", "INTEGER", null, true, 1))
            workSpecColumns.put("run_attempt_count", ColumnInfo(0, "run_attempt_count", "INTEGER", null, true, 1))
            workSpecColumns.put("backoff_policy", ColumnInfo(0, "backoff_policy", "INTEGER", null, true, 1))
            workSpecColumns.put("backoff_delay_duration", ColumnInfo(0, "backoff_delay_duration", "INTEGER", null, true, 1))
            workSpecColumns.put("period_start_time", ColumnInfo(0, "period_start_time", "INTEGER", null, true, 1))
            workSpecColumns.put("minimum_retention_duration", ColumnInfo(0, "minimum_retention_duration", "INTEGER", null, true, 1))
            workSpecColumns.put("schedule_requested_at", ColumnInfo(0, "schedule_requested_at", "INTEGER", null, true, 1))
            workSpecColumns.put("run_in_foreground", ColumnInfo(0, "run_in_foreground", "INTEGER", null, true, 1))
            workSpecColumns.put("out_of_quota_policy", ColumnInfo(0, "out_of_quota_policy", "INTEGER", null, true, 1))
            workSpecColumns.put("required_network_type", ColumnInfo(0, "required_network_type", "INTEGER", null, false, 1))
            workSpecColumns.put("requires_charging", ColumnInfo(0, "requires_charging", "INTEGER", null, true, 1))
            workSpecColumns.put("requires_device_idle", ColumnInfo(0, "requires_device_idle", "INTEGER", null, true, 1))
            workSpecColumns.put("requires_battery_not_low", ColumnInfo(0, "requires_battery_not_low", "INTEGER", null, true, 1))
            workSpecColumns.put("requires_storage_not_low", ColumnInfo(0, "requires_storage_not_low", "INTEGER", null, true, 1))
            workSpecColumns.put("trigger_content_update_delay", ColumnInfo(0, "trigger_content_update_delay", "INTEGER", null, true, 1))
            workSpecColumns.put("trigger_max_content_delay", ColumnInfo(0, "trigger_max_content_delay", "INTEGER", null, true, 1))
            workSpecColumns.put("content_uri_triggers", ColumnInfo(0, "content_uri_triggers", "BLOB", null, false, 1))
            // WorkSpec declares no foreign keys, so the found table must have none either.
            val workSpecForeignKeys = HashSet<ForeignKeyInfo>(0)
            val workSpecIndices = HashSet<IndexInfo>(2)
            workSpecIndices.add(IndexInfo(Arrays.asList("schedule_requested_at"), "index_WorkSpec_schedule_requested_at", false))
            workSpecIndices.add(IndexInfo(Arrays.asList("period_start_time"), "index_WorkSpec_period_start_time", false))
            val workSpecExpected = TableInfo("WorkSpec", workSpecColumns, workSpecForeignKeys, workSpecIndices)
            val workSpecFound = TableInfo.read(db, "WorkSpec")
            if (workSpecExpected != workSpecFound) {
                return FilePickerCallbacks("WorkSpec(androidx.work.impl.model.WorkSpec).\n Expected:\n" + workSpecExpected + "\n Found:\n" + workSpecFound, false)
            }

            val workTagColumns = HashMap<String, ColumnInfo>(2)
            workTagColumns.put("tag", ColumnInfo(1, "tag", "TEXT", null, true, 1))
            workTagColumns.put("work_spec_id", ColumnInfo(2, "work_spec_id", "TEXT", null, true, 1))
            val workTagForeignKeys = HashSet<ForeignKeyInfo>(1)
            workTagForeignKeys.add(ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")))
            val workTagIndices = HashSet<IndexInfo>(1)
            workTagIndices.add(IndexInfo(Arrays.asList("work_spec_id"), "index_WorkTag_work_spec_id", false))
            val workTagExpected = TableInfo("WorkTag", workTagColumns, workTagForeignKeys, workTagIndices)
            val workTagFound = TableInfo.read(db, "WorkTag")
            if (workTagExpected != workTagFound) {
                return FilePickerCallbacks("WorkTag(androidx.work.impl.model.WorkTag).\n Expected:\n" + workTagExpected + "\n Found:\n" + workTagFound, false)
            }

            val systemIdColumns = HashMap<String, ColumnInfo>(2)
            systemIdColumns.put("work_spec_id", ColumnInfo(1, "work_spec_id", "TEXT", null, true, 1))
            systemIdColumns.put("system_id", ColumnInfo(0, "system_id", "INTEGER", null, true, 1))
            val systemIdForeignKeys = HashSet<ForeignKeyInfo>(1)
            systemIdForeignKeys.add(ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")))
            val systemIdIndices = HashSet<IndexInfo>(0)
            val systemIdExpected = TableInfo("SystemIdInfo", systemIdColumns, systemIdForeignKeys, systemIdIndices)
            val systemIdFound = TableInfo.read(db, "SystemIdInfo")
            if (systemIdExpected != systemIdFound) {
                return FilePickerCallbacks("SystemIdInfo(androidx.work.impl.model.SystemIdInfo).\n Expected:\n" + systemIdExpected + "\n Found:\n" + systemIdFound, false)
            }

            val workNameColumns = HashMap<String, ColumnInfo>(2)
            workNameColumns.put("name", ColumnInfo(1, "name", "TEXT", null, true, 1))
            workNameColumns.put("work_spec_id", ColumnInfo(2, "work_spec_id", "TEXT", null, true, 1))
            val workNameForeignKeys = HashSet<ForeignKeyInfo>(1)
            workNameForeignKeys.add(ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")))
            val workNameIndices = HashSet<IndexInfo>(1)
            workNameIndices.add(IndexInfo(Arrays.asList("work_spec_id"), "index_WorkName_work_spec_id", false))
            val workNameExpected = TableInfo("WorkName", workNameColumns, workNameForeignKeys, workNameIndices)
            val workNameFound = TableInfo.read(db, "WorkName")
            if (workNameExpected != workNameFound) {
                return FilePickerCallbacks("WorkName(androidx.work.impl.model.WorkName).\n Expected:\n" + workNameExpected + "\n Found:\n" + workNameFound, false)
            }

            val workProgressColumns = HashMap<String, ColumnInfo>(2)
            workProgressColumns.put("work_spec_id", ColumnInfo(1, "work_spec_id", "TEXT", null, true, 1))
            workProgressColumns.put("progress", ColumnInfo(0, "progress", "BLOB", null, true, 1))
            val workProgressForeignKeys = HashSet<ForeignKeyInfo>(1)
            workProgressForeignKeys.add(ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")))
            val workProgressIndices = HashSet<IndexInfo>(0)
            val workProgressExpected = TableInfo("WorkProgress", workProgressColumns, workProgressForeignKeys, workProgressIndices)
            val workProgressFound = TableInfo.read(db, "WorkProgress")
            if (workProgressExpected != workProgressFound) {
                return FilePickerCallbacks("WorkProgress(androidx.work.impl.model.WorkProgress).\n Expected:\n" + workProgressExpected + "\n Found:\n" + workProgressFound, false)
            }

            val preferenceColumns = HashMap<String, ColumnInfo>(2)
            preferenceColumns.put("key", ColumnInfo(1, "key", "TEXT", null, true, 1))
            preferenceColumns.put("long_value", ColumnInfo(0, "long_value", "INTEGER", null, false, 1))
            val preferenceForeignKeys = HashSet<ForeignKeyInfo>(0)
            val preferenceIndices = HashSet<IndexInfo>(0)
            val preferenceExpected = TableInfo("Preference", preferenceColumns, preferenceForeignKeys, preferenceIndices)
            val preferenceFound = TableInfo.read(db, "Preference")
            if (preferenceExpected != preferenceFound) {
                return FilePickerCallbacks("Preference(androidx.work.impl.model.Preference).\n Expected:\n" + preferenceExpected + "\n Found:\n" + preferenceFound, false)
            }
            // A null message with true means every table matched.
            return FilePickerCallbacks(null as String?, true)
        }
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
