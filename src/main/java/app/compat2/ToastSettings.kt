package app.compat2

import android.content.SharedPreferences

/**
 * The "toast_settings" preferences, loaded once by the first screen that shows a message.
 * [settings] is the same value under the name some callers use.
 */
object ToastSettings {
    @JvmField
    var preferences: SharedPreferences? = null

    var settings: SharedPreferences?
        get() = preferences
        set(value) {
            preferences = value
        }
}
