/*
 * Formatting helpers for times, URL schemes and file names.
 */
package com.hy.video

import java.util.Locale

/** Small helpers shared by the players and the URL dialog. */
object Utils {
    /** The URL schemes the player accepts for network streams (checked by UrlTextWatcher). */
    @JvmField
    val PROTOCOLS: Set<String> = setOf("http", "https", "rtmp", "rtmps", "rtp", "rtsp", "mms", "mmst", "mmsh", "tcp", "udp", "srt")

    /**
     * Seconds as "m:ss" or "h:mm:ss"; with [includeSign] a leading "+" or "-" (used for seek
     * offsets). 75 gives "1:15", 3725 gives "1:02:05".
     */
    @JvmStatic
    @JvmOverloads
    fun prettyTime(seconds: Int, includeSign: Boolean = false): String {
        // A negative value always gets "-", even without includeSign. With includeSign, zero gives
        // "+0:00" and -75 gives "-1:15".
        val sign = if (seconds < 0) "-" else if (includeSign) "+" else ""
        val total = Math.abs(seconds)
        val h = total / 3600
        val m = total % 3600 / 60
        val s = total % 60
        // Locale.ROOT keeps ASCII digits whatever the device language; the hours field appears
        // only from 3600 seconds up.
        return if (h > 0) String.format(Locale.ROOT, "%s%d:%02d:%02d", sign, h, m, s)
        else String.format(Locale.ROOT, "%s%d:%02d", sign, m, s)
    }

    /** The last segment of a path or URL: "/sdcard/v/clip.mp4" gives "clip.mp4". */
    @JvmStatic
    fun fileBasename(path: String): String {
        val trimmed = path.trimEnd('/')
        val name = trimmed.substringAfterLast('/')
        return name.substringBefore('?').ifEmpty { trimmed }
    }

    /** A file name without its extension: "clip.mp4" gives "clip"; a leading dot starts no extension. */
    @JvmStatic
    fun stem(name: String): String {
        val dot = name.lastIndexOf('.')
        // Only the last dot counts: "a.b.mp4" gives "a.b".
        return if (dot > 0) name.substring(0, dot) else name
    }
}
