package com.hy.video.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.hy.video.R

/**
 * View binding of layout/activity_main.xml (the main screen).
 */
class ActivityMainBinding private constructor(val root: FrameLayout) {
    val mainContent: ScrollView = root.findViewById(R.id.main_content)
    val recentList: RecyclerView = root.findViewById(R.id.recent_list)
    val recentEmpty: TextView = root.findViewById(R.id.recent_empty)
    val btnOpenFile: Button = root.findViewById(R.id.btn_open_file)
    val btnOpenUrl: Button = root.findViewById(R.id.btn_open_url)
    val btnSearch: Button = root.findViewById(R.id.btn_search)
    val btnHistory: Button = root.findViewById(R.id.btn_history)
    val btnLogin: Button = root.findViewById(R.id.btn_login)
    val fingerprintSwitch: SwitchMaterial = root.findViewById(R.id.fingerprint_switch)
    val btnAbout: Button = root.findViewById(R.id.btn_about)
    val btnSignature: Button = root.findViewById(R.id.btn_signature)
    val lockView: TextView = root.findViewById(R.id.lock_view)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMainBinding =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false) as FrameLayout)

        @JvmStatic
        fun bind(view: View): ActivityMainBinding = ActivityMainBinding(view as FrameLayout)
    }
}
