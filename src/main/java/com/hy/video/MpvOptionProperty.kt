/*
 * Pairs a preference name with an mpv option string, and toString prints both.
 */
package com.hy.video

data class MpvOptionProperty(val preferenceName: String, val mpvOption: String) {
    override fun toString(): String = "Property(preferenceName=$preferenceName, mpvOption=$mpvOption)"
}
