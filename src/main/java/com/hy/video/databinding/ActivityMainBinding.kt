/*
 * Holds the main screen's views, looked up by id once when the binding is built, so callers use
 * fields instead of repeated findViewById calls.
 */
package com.hy.video.databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.hy.video.R

/**
 * View binding of layout/activity_main.xml (the main screen).
 */
class ActivityMainBinding private constructor(@JvmField val root: FrameLayout) {
    @JvmField
    val recentList: RecyclerView = root.findViewById(R.id.recent_list)
    @JvmField
    val recentEmpty: TextView = root.findViewById(R.id.recent_empty)
    @JvmField
    val btnOpenFile: Button = root.findViewById(R.id.btn_open_file)
    @JvmField
    val btnOpenUrl: Button = root.findViewById(R.id.btn_open_url)
    @JvmField
    val btnSearch: Button = root.findViewById(R.id.btn_search)
    @JvmField
    val btnHistory: Button = root.findViewById(R.id.btn_history)
    @JvmField
    val btnLogin: Button = root.findViewById(R.id.btn_login)
    @JvmField
    val fingerprintSwitch: SwitchMaterial = root.findViewById(R.id.fingerprint_switch)
    @JvmField
    val btnAbout: Button = root.findViewById(R.id.btn_about)
    @JvmField
    val btnSignature: Button = root.findViewById(R.id.btn_signature)
    @JvmField
    val lockView: TextView = root.findViewById(R.id.lock_view)

    companion object {
        // Inflates with no parent and without attaching, so the caller must attach root itself.
        // The layout's root must be a FrameLayout, or the cast throws.
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMainBinding =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false) as FrameLayout)
    }
}
