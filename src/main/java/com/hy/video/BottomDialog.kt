/*
 * Builds the speed rows in code in onCreate, one clickable row per option, each given its own
 * value through a SpeedOptionClickListener. The rows sit in a scroll view docked to the bottom of
 * the screen at full width. callback is a public field that the caller sets after constructing the
 * dialog.
 */
package com.hy.video

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog

/**
 * A sheet at the bottom of the screen listing preset values (the playback speeds); the current one
 * is bold. A tap hands the value to [callback] and closes the sheet (SpeedOptionClickListener).
 */
class BottomDialog(context: Context, val options: List<Float>, val current: Float) : AppCompatDialog(context) {
    @JvmField
    var callback: FloatCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        val pad = dp(16)
        for (option in options) {
            val row = TextView(context)
            row.text = context.getString(R.string.speed_value, MyVideoActivity.formatNumber(option.toDouble()))
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            row.gravity = Gravity.CENTER
            row.setPadding(pad, pad, pad, pad)
            // Exact float equality: only an option equal to current, such as 1.5f against 1.5f, is
            // bold, and no row is bold when current is not in the list.
            row.setTypeface(null, if (option == current) Typeface.BOLD else Typeface.NORMAL)
            row.setOnClickListener(SpeedOptionClickListener(this, option))
            list.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        // The list scrolls where the screen is too short for every speed (landscape).
        setContentView(ScrollView(context).apply { addView(list) })
        // Set after setContentView; MATCH_PARENT width makes the sheet span the screen, and
        // WRAP_CONTENT height lets it grow only as tall as its rows.
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Truncates toward zero: 16 dp at a density of 2.75 gives 44 px.
     */
    private fun dp(value: Int): Int = (value * context.resources.displayMetrics.density).toInt()
}
