/*
 * Shares one preferences handle across screens; it is null until the first screen loads it.
 */
package app.compat2

import android.content.SharedPreferences

/**
 * The "toast_settings" preferences, loaded once by the first screen that shows a message.
 */
object ToastSettings {
    @JvmField
    var preferences: SharedPreferences? = null
}
