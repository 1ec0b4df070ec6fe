/*
 * A two-argument callback that reads its constructor fields differently depending on id. With id 0
 * it forwards the chosen Track, a flag and the ObjectRef held in sid to
 * MyVideoActivity.onTrackSelected. Any other id reads a string preference.
 */
package com.hy.video

import android.content.SharedPreferences
import android.content.res.Resources
import callbacks.BiResultCallback
import kotlin.jvm.internal.Ref

class PrefOrResourceReader(val control: Any?, val sid: Any?, val id: Int) :
    BiResultCallback {
    override fun invoke(key: Any?, default: Any?): Any? = when (this.id) {
        0 -> {
            val myVideoActivity = this.control as MyVideoActivity
            val track = key as Track
            val sid = default as Boolean
            val dialog = this.sid as Ref.ObjectRef<*>
            MyVideoActivity.onTrackSelected(myVideoActivity, dialog, track, sid)
        }

        else -> {
            val key = key as String
            val default = default as Int
            val sharedPref = this.control as SharedPreferences
            val constraints = sharedPref.getString(key, "") ?: ""
            // A missing or empty preference falls back to the string resource whose id arrives as
            // default.
            if (constraints.isNotEmpty()) constraints else (this.sid as Resources).getString(default)
        }
    }
}
