/*
 * Classifies single-finger touches into gestures and reports each as a bracketed series of
 * PropertyChange values: Init when a drag or double tap starts, then its deltas, then Finalize.
 * onTouchEvent drives a state machine over State, and startDrag fixes the kind of drag once the
 * movement passes the slop. setMetrics must supply the view size before any touch is handled.
 * Events with more than one finger are left to the pinch code, which shares scale and the zoom
 * state with this class.
 */
package com.hy.video

import android.os.SystemClock
import android.view.MotionEvent
import kotlin.math.abs

/**
 * Turns touches on the video into the changes of [PropertyChange] for its [listener]: a
 * horizontal drag seeks, a vertical drag changes brightness (left half) or volume (right half), a
 * drag pans while the video is zoomed, a pinch zooms (ZoomGestureListener feeds [scale] and the
 * zoom state), a double tap seeks a fixed step on the sides and pauses or resumes in the middle
 * (or, while zoomed, resets the zoom), and a single tap is [GestureListener.onSimpleTap].
 */
class TouchGestures(val listener: GestureListener) {
    /**
     * Up between gestures, and Down after a touch whose drag kind is not yet known. The other
     * states hold for the rest of the gesture once chosen; Zooming is never assigned in this
     * class.
     */
    enum class State { Up, Down, ControlSeek, ControlVolume, ControlBright, Panning, Zooming }

    var state = State.Up
    var viewWidth = 0f
    var viewHeight = 0f

    /** The pinch: its running scale, the scale it counts from and half its starting span. */
    var scale = 1f
    var minScale = 1f
    var startSpan = 0f

    /** When the last gesture ended (uptime ms); a tap right after a pinch is not a tap. */
    var lastTime = 0L

    /** Set by the listener while the video is zoomed in: drags then pan instead of seek. */
    var zoomed = false

    private var downX = 0f
    private var downY = 0f
    private var lastTapTime = 0L
    private var lastTapX = 0f

    fun setMetrics(width: Float, height: Float) {
        viewWidth = width
        viewHeight = height
    }

    fun dispatch(change: PropertyChange, diff: Float, diff2: Float) {
        listener.onPropertyChange(change, diff, diff2)
    }

    /** After a pinch or a pan the picture is brought back inside its bounds. */
    fun finishGesture() {
        dispatch(PropertyChange.AlignBounds, 0f, 0f)
    }

    fun onTouchEvent(e: MotionEvent): Boolean {
        // Until setMetrics has given a size, touches are not consumed at all.
        if (viewWidth <= 0f || viewHeight <= 0f) return false
        // A second finger belongs to the pinch (ZoomGestureListener).
        if (state == State.Zooming || e.pointerCount > 1) return true
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                state = State.Down
            }
            MotionEvent.ACTION_MOVE -> {
                // Offsets are measured from the down point, not from the last move, so each
                // dispatch carries the total so far: on a 1000 px wide view, a 250 px drag seeks
                // 30 s.
                val dx = e.x - downX
                val dy = e.y - downY
                if (state == State.Down) startDrag(dx, dy)
                when (state) {
                    State.ControlSeek -> dispatch(PropertyChange.Seek, dx / viewWidth * SEEK_RANGE_SECONDS, 0f)
                    // Negated because y grows downward, so dragging up gives a positive change.
                    State.ControlVolume -> dispatch(PropertyChange.Volume, -dy / viewHeight, 0f)
                    State.ControlBright -> dispatch(PropertyChange.Bright, -dy / viewHeight, 0f)
                    State.Panning -> dispatch(PropertyChange.Pan, dx / viewWidth, dy / viewHeight)
                    else -> {}
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val previous = state
                state = State.Up
                when (previous) {
                    State.Down -> {
                        // A touch that never passed the slop counts as a tap only when it is
                        // lifted, not when it is cancelled, and it leaves lastTime unchanged.
                        if (e.actionMasked == MotionEvent.ACTION_UP) tap(e.x)
                        return true
                    }
                    State.Panning -> {
                        dispatch(PropertyChange.PanEnd, 0f, 0f)
                        finishGesture()
                        dispatch(PropertyChange.Finalize, 0f, 0f)
                    }
                    State.Up -> {}
                    else -> dispatch(PropertyChange.Finalize, 0f, 0f)
                }
                lastTime = SystemClock.uptimeMillis()
            }
        }
        return true
    }

    private fun startDrag(dx: Float, dy: Float) {
        // On a 1080 x 1920 view the slop is 32.4 px. While both offsets stay below it, the state
        // stays Down and the check repeats on the next move.
        val slop = TOUCH_SLOP_FRACTION * minOf(viewWidth, viewHeight)
        if (abs(dx) < slop && abs(dy) < slop) return
        state = when {
            zoomed -> State.Panning
            // A tie between the two offsets counts as a vertical drag.
            abs(dx) > abs(dy) -> State.ControlSeek
            downX < viewWidth / 2 -> State.ControlBright
            else -> State.ControlVolume
        }
        dispatch(PropertyChange.Init, 0f, 0f)
        if (state == State.Panning) dispatch(PropertyChange.PanStart, 0f, 0f)
    }

    private fun tap(x: Float) {
        val now = SystemClock.uptimeMillis()
        if (now - lastTime < TAP_AFTER_GESTURE_MS) return
        // Fires for every counted tap, including the second tap of a double tap.
        listener.onSimpleTap()
        // A second tap within 300 ms, and less than a quarter of the width away from the first,
        // makes a double tap. On a 1080 px view the thirds split at 360 and 720 px.
        if (now - lastTapTime <= DOUBLE_TAP_MS && abs(x - lastTapX) < viewWidth / 4) {
            // Reset so that a third tap starts a new pair instead of forming another double tap.
            lastTapTime = 0L
            dispatch(PropertyChange.Init, 0f, 0f)
            when {
                x < viewWidth / 3 -> dispatch(PropertyChange.SeekFixed, -SEEK_STEP_SECONDS, 0f)
                x > viewWidth * 2 / 3 -> dispatch(PropertyChange.SeekFixed, SEEK_STEP_SECONDS, 0f)
                zoomed -> dispatch(PropertyChange.Custom, 0f, 0f)
                else -> dispatch(PropertyChange.PlayPause, 0f, 0f)
            }
            dispatch(PropertyChange.Finalize, 0f, 0f)
        } else {
            lastTapTime = now
            lastTapX = x
        }
    }

    companion object {
        /** A drag across the whole width seeks this far. */
        const val SEEK_RANGE_SECONDS = 120f
        const val SEEK_STEP_SECONDS = 10f
        const val DOUBLE_TAP_MS = 300L
        const val TAP_AFTER_GESTURE_MS = 200L
        const val TOUCH_SLOP_FRACTION = 0.03f
    }
}
