/*
 * Keeps a title, artist and album. artist and album are re-read from MPVLib only when the changed
 * property is "metadata".
 */
package com.hy.video

class MediaMetadata {
    var title: String? = null
    var artist: String? = null
    var album: String? = null

    fun getArtistAlbum(): String? {
        val artist = artist.isNullOrEmpty()
        val album = album.isNullOrEmpty()
        // Empty counts as missing. Both present gives "A / B", one present gives just that one,
        // and neither gives null.
        return if (!artist && !album) "${this.artist} / ${this.album}"
        else if (!artist) this.artist
        else if (!album) this.album else null
    }

    fun updateMetadata(property: String): Boolean {
        if (property == "metadata") {
            this.artist = MPVLib.getPropertyString("metadata/by-key/Artist")
            this.album = MPVLib.getPropertyString("metadata/by-key/Album")
            return true
        }
        return false
    }
}
