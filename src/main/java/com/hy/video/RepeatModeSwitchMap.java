/*
 * Maps the ALL and ONE repeat modes to case numbers 1 and 2 for switches over RepeatMode. Any
 * other constant's slot stays 0 and matches no case.
 */
package com.hy.video;

public abstract class RepeatModeSwitchMap {
    public static final int[] $SwitchMap$com$hy$video$AudioPlayerActivity$RepeatMode;

    static {
        int[] switchMap = new int[AudioPlayerActivity.RepeatMode.values().length];
        try {
            switchMap[AudioPlayerActivity.RepeatMode.ALL.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            switchMap[AudioPlayerActivity.RepeatMode.ONE.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$hy$video$AudioPlayerActivity$RepeatMode = switchMap;
    }
}
