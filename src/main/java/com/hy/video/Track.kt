/*
 * Pairs an mpv track id with a name.
 */
package com.hy.video

data class Track(
    val mpvId: Int,
    val name: String
)
