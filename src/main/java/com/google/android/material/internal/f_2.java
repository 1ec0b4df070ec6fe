package com.google.android.material.internal;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.hy.video.R;

/**
 * The audio list's row colours. An app class that R8 moved into this package (not a Material API):
 * b and l colour the playing row (text and background), n, o and p the other rows (title, artist and
 * cover, background).
 */
public final class f_2 {
    private f_2() {
    }

    public static int b(Context context) {
        return ContextCompat.getColor(context, R.color.audio_selected);
    }

    public static int l(Context context) {
        return ContextCompat.getColor(context, R.color.audio_selected_bg);
    }

    public static int n(Context context) {
        return ContextCompat.getColor(context, R.color.audio_title);
    }

    public static int o(Context context) {
        return ContextCompat.getColor(context, R.color.audio_secondary);
    }

    public static int p(Context context) {
        return ContextCompat.getColor(context, R.color.audio_item_bg);
    }
}
