/*
 * Immutable record of one audio track, with duration in milliseconds, where zero means the
 * duration is unknown.
 */
package com.hy.video

import java.io.File

data class AudioFile(
    val file: File,        // 文件
    val title: String,     // 标题
    val artist: String = "未知艺术家", // 艺术家
    val duration: Long = 0L,             // 音频时长（毫秒）
    val albumArt: String? = null         // 专辑封面（可选）
)
