/*
 * Single-method callback through which a BottomDialog reports its chosen float.
 */
package com.hy.video

/** Receives the value picked in a BottomDialog (a playback speed). */
fun interface FloatCallback {
    fun invoke(value: Float)
}
