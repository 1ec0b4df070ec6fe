/*
 * Names the changes a touch gesture reports; TouchGestures opens each drag or double tap with Init
 * and closes it with Finalize.
 */
package com.hy.video

/**
 * What a touch gesture changes; TouchGestures reports these to its GestureListener. The order is
 * the one PropertyChangeSwitchMap numbers from 1 to 16.
 */
enum class PropertyChange {
    Init,
    Seek,
    Volume,
    Bright,
    Zoom,
    Pan,
    FocalZoom,
    Finalize,
    PanStart,
    PanEnd,
    AlignBounds,
    ZoomStart,
    ZoomEnd,
    SeekFixed,
    PlayPause,
    Custom
}
