/*
 * Holds one played file's path, name, play time, duration, position and size.
 */
package com.hy.video

data class PlayHistoryItem(
    val filePath: String,
    val fileName: String,
    val lastPlayTime: Long,
    val duration: Long,
    val position: Long,
    val fileSize: Long
)
