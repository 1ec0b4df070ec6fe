/*
 * Pairs a numeric track id with a track type label.
 */
package com.hy.video

data class TrackData(
    val trackId: Int,     // 轨道ID
    val trackType: String // 轨道类型
)
