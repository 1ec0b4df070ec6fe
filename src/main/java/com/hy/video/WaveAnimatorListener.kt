/*
 * On each animation frame, writes the animator's Float value into amplitudes at index and redraws
 * the wave view.
 */
package com.hy.video

import android.animation.ValueAnimator

// Animation listener
class WaveAnimatorListener(val waveView: AudioWaveView, val index: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val animatedValue = animation.animatedValue as Float
        waveView.amplitudes[index] = animatedValue
        waveView.invalidate()
    }
}
