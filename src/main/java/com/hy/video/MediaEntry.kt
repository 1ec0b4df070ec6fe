package com.hy.video

/**
 * One playlist entry: [id] is its position in mpv's playlist (playlist-pos), [title] its title when
 * known, [path] the file or URL. The playlist sheet lists these (ChoiceListAdapter kind 0).
 */
data class MediaEntry(val id: Int, val title: String?, val path: String)
