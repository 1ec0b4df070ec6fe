/*
 * Gives mpv a black SurfaceView to render into and reads player state from MPVLib on every access,
 * so nothing is cached here except tracks. Subtitle ids go through TaggedHolder delegates, pause
 * is toggled by an mpv command, and tracks stays a single empty subtitle list until loadTracks
 * runs.
 */
package com.hy.video

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.SurfaceView
import app.multi.TaggedHolder

/**
 * The surface the video plays on, and the player's view of mpv's state: position, pause, the
 * subtitle tracks and the primary/secondary subtitle ids (-1 is "off"). The picture itself is
 * mpv's renderer's job (MPVLib); this view only gives it a black surface.
 */
class MyvideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SurfaceView(context, attrs) {
    /** Subtitle ids through TaggedHolder's mpv int-property delegate ("no" reads as -1). */
    var sid: Int by TaggedHolder("sid", 0)
    var secondarySid: Int by TaggedHolder("secondary-sid", 0)

    /** Tracks by type ("sub" first lists "off" with id -1), refreshed by [loadTracks]. */
    var tracks: Map<String, List<Track>> = mapOf("sub" to emptyList())
        private set

    init {
        setBackgroundColor(Color.BLACK)
    }

    /**
     * MPVLib is queried on each read, so the value is current and a null from MPVLib passes
     * straight through.
     */
    val timePos: Double?
        get() = MPVLib.getPropertyDouble("time-pos")

    val paused: Boolean?
        get() = MPVLib.getPropertyBoolean("pause")

    fun cyclePause() {
        MPVLib.command(arrayOf("cycle", "pause"))
    }

    /** Reads mpv's track list into [tracks]; a track without a title is named by its number. */
    fun loadTracks() {
        val byType = LinkedHashMap<String, MutableList<Track>>()
        // Seeding "off" before the loop keeps it first in the subtitle list, even when mpv reports
        // no tracks.
        byType["sub"] = mutableListOf(Track(-1, context.getString(R.string.track_off)))
        val count = MPVLib.getPropertyInt("track-list/count") ?: 0
        for (i in 0 until count) {
            // An entry missing its type or id is skipped.
            val type = MPVLib.getPropertyString("track-list/$i/type") ?: continue
            val id = MPVLib.getPropertyInt("track-list/$i/id") ?: continue
            val title = MPVLib.getPropertyString("track-list/$i/title")
            val lang = MPVLib.getPropertyString("track-list/$i/lang")
            // Title "English" with lang "eng" gives "English eng"; with neither, or only an empty
            // title, the numbered fallback is used.
            val name = listOfNotNull(title, lang).joinToString(" ").ifEmpty { context.getString(R.string.track_number, id) }
            byType.getOrPut(type) { mutableListOf() }.add(Track(id, name))
        }
        tracks = byType
    }
}
