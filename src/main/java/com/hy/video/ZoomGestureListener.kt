/*
 * Turns pinch gestures into focal zoom updates for TouchGestures. The gesture start resets the
 * scale state and dispatches Init and ZoomStart. Each step multiplies in the scale factor and
 * reports it with the focus point. The end dispatches Finalize and ZoomEnd and resets the scale to
 * 1.
 */
package com.hy.video

import android.os.SystemClock
import android.util.Log
import android.view.ScaleGestureDetector

class ZoomGestureListener(val gestures: TouchGestures) :
    ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val centerX = detector.focusX
        val centerY = detector.focusY
        // Maps the focus point to −1..1 across the view. For example, focusX 270 on a 1080-wide
        // view gives 270/1080·2−1 = −0.5.
        val centerXRel = gestures.viewWidth.let { centerX / it * 2.0f - 1.0f }
        val centerYRel = gestures.viewHeight.let { centerY / it * 2.0f - 1.0f }
        gestures.scale *= detector.scaleFactor
        val scale = gestures.scale
        val relativeScale = scale / gestures.minScale
        var relativeScale2 = relativeScale
        val flag = this.gestures.run {
            // When pinching in below 1, the reported scale drops to 0 and the flag is set once the
            // fingers are no farther apart than startSpan, which is half the starting span.
            if (relativeScale < 1.0f) {
                val span = detector.currentSpan
                Log.i("sanbaspan", span.toString() + "  " + relativeScale)
                if (span <= startSpan) {
                    relativeScale2 = 0.0f
                    true
                } else false
            } else false
        }
        this.gestures.listener.onFocalZoom(relativeScale2, centerXRel, centerYRel, flag)
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        gestures.state = TouchGestures.State.Zooming
        gestures.minScale = 1.0f
        gestures.scale = 1.0f
        // Half of the opening span is the closeness threshold that onScale checks.
        gestures.startSpan = detector.currentSpan / 2.0f
        gestures.dispatch(PropertyChange.Init, 0.0f, 0.0f)
        gestures.dispatch(PropertyChange.ZoomStart, 0.0f, 0.0f)
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        gestures.dispatch(PropertyChange.Finalize, 0.0f, 0.0f)
        gestures.state = TouchGestures.State.Up
        gestures.lastTime = SystemClock.uptimeMillis()
        gestures.finishGesture()
        gestures.dispatch(PropertyChange.ZoomEnd, 0.0f, 0.0f)
        gestures.minScale = 1.0f
        gestures.scale = 1.0f
    }
}
