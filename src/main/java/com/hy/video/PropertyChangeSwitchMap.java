/*
 * Builds a table that maps each PropertyChange constant's ordinal to a fixed case number from 1 to
 * 16, so a switch over PropertyChange can branch on those numbers. The static initializer fills
 * the table once, and callers read it through the public array. For example, whatever ordinal Seek
 * has, its slot holds 2.
 */
package com.hy.video;

public abstract class PropertyChangeSwitchMap {
    public static final int[] $SwitchMap$com$hy$video$PropertyChange;

    static {
        // The array is sized to the number of constants. Any slot that is not assigned stays 0,
        // which matches none of the case numbers.
        int[] switchMap = new int[PropertyChange.values().length];
        // Each assignment has its own try. A NoSuchFieldError for one constant leaves only that
        // slot at 0, and the remaining entries are still filled.
        try {
            switchMap[PropertyChange.Init.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            switchMap[PropertyChange.Seek.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            switchMap[PropertyChange.Volume.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            switchMap[PropertyChange.Bright.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            switchMap[PropertyChange.Zoom.ordinal()] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            switchMap[PropertyChange.Pan.ordinal()] = 6;
        } catch (NoSuchFieldError unused) {
        }
        try {
            switchMap[PropertyChange.FocalZoom.ordinal()] = 7;
        } catch (NoSuchFieldError unused) {
        }
        try {
            switchMap[PropertyChange.Finalize.ordinal()] = 8;
        } catch (NoSuchFieldError unused) {
        }
        try {
            switchMap[PropertyChange.PanStart.ordinal()] = 9;
        } catch (NoSuchFieldError unused) {
        }
        try {
            switchMap[PropertyChange.PanEnd.ordinal()] = 10;
        } catch (NoSuchFieldError unused) {
        }
        try {
            switchMap[PropertyChange.AlignBounds.ordinal()] = 11;
        } catch (NoSuchFieldError unused) {
        }
        try {
            switchMap[PropertyChange.ZoomStart.ordinal()] = 12;
        } catch (NoSuchFieldError unused) {
        }
        try {
            switchMap[PropertyChange.ZoomEnd.ordinal()] = 13;
        } catch (NoSuchFieldError unused) {
        }
        try {
            switchMap[PropertyChange.SeekFixed.ordinal()] = 14;
        } catch (NoSuchFieldError unused) {
        }
        try {
            switchMap[PropertyChange.PlayPause.ordinal()] = 15;
        } catch (NoSuchFieldError unused) {
        }
        try {
            switchMap[PropertyChange.Custom.ordinal()] = 16;
        } catch (NoSuchFieldError unused) {
        }
        // The field is assigned once, after every slot has been attempted.
        $SwitchMap$com$hy$video$PropertyChange = switchMap;
    }
}
