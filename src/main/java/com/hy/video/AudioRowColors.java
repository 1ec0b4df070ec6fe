/*
 * Resolves the audio list's colour resources through the given context on every call, so the
 * values follow that context's configuration, such as night mode. The class holds only static
 * lookups and cannot be instantiated.
 */
package com.hy.video;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * The audio list's row colours: the playing row (text, background) and the other rows (title, artist
 * and cover, background).
 */
public final class AudioRowColors {
    private AudioRowColors() {
    }

    public static int playingText(Context context) {
        return ContextCompat.getColor(context, R.color.audio_selected);
    }

    public static int playingBackground(Context context) {
        return ContextCompat.getColor(context, R.color.audio_selected_bg);
    }

    public static int titleText(Context context) {
        return ContextCompat.getColor(context, R.color.audio_title);
    }

    public static int secondaryText(Context context) {
        return ContextCompat.getColor(context, R.color.audio_secondary);
    }

    public static int rowBackground(Context context) {
        return ContextCompat.getColor(context, R.color.audio_item_bg);
    }
}
