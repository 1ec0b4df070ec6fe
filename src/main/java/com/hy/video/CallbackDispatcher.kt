/*
 * A single function object whose kind picks the action. Kind 0 forwards an Int index to
 * AudioPlayerActivity.onItemSelected, kind 1 adjusts a TaggedHolder value, and any other kind
 * opens a RecentVideo path in MainActivity.
 */
package com.hy.video

import app.multi.TaggedHolder
import androidx.core.math.MathUtils

class CallbackDispatcher(
    val target: Any,
    val kind: Int
) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> AudioPlayerActivity.onItemSelected(target as AudioPlayerActivity, arg as Int)
            1 -> {
                (target as TaggedHolder).let {
                    // A null value counts as 0.0, and the result is clamped to ±600. For example,
                    // 595.0 minus -10.0 gives 605, which is stored as 600.0.
                    it.setValue(MathUtils.clamp((it.getValue() ?: 0.0) - (arg as Double), -600.0, 600.0))
                }
                Unit
            }
            else -> {
                (target as MainActivity).openVideo((arg as RecentVideo).path)
                Unit
            }
        }
    }
}
