/*
 * Holds one recently played video. The thumbnailPath may be null.
 */
package com.hy.video

import java.util.Date

data class RecentVideo(val title: String, val path: String, val duration: String, val lastPlayed: Date, val thumbnailPath: String?)
