/*
 * Draws equal-width bars whose heights come from amplitudes. Each bar has its own animator, with
 * its own duration and delay, that runs its value from MIN_AMPLITUDE up to 1 and back. Every
 * update goes to a WaveAnimatorListener for that bar's index. The adapter starts the animators and
 * records that in started, and stop undoes everything and redraws the bars at rest.
 */
package com.hy.video

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The playing row's wave: a few bars, each one's height (0..1 of the view) driven by its own
 * animator. prepare() adds the animators to [animators] without starting them; stop() cancels them.
 */
class AudioWaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    val amplitudes = FloatArray(BAR_COUNT) { MIN_AMPLITUDE }

    val animators: MutableList<ValueAnimator> = ArrayList()

    // Set by the adapter when it starts the animators, so a rebind does not start them again.
    var started = false

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = AudioRowColors.playingText(context) }

    fun prepare() {
        for (i in amplitudes.indices) {
            val animator = ValueAnimator.ofFloat(MIN_AMPLITUDE, 1f)
            // Bars 0 to 3 last 300, 390, 480 and 570 ms and start 0, 60, 120 and 180 ms late, so
            // they never move in step.
            animator.duration = 300L + i * 90L
            animator.startDelay = i * 60L
            // Infinite repeats in REVERSE mode make each bar rise to full height and fall back
            // until the animator is cancelled.
            animator.repeatCount = ValueAnimator.INFINITE
            animator.repeatMode = ValueAnimator.REVERSE
            animator.addUpdateListener(WaveAnimatorListener(this, i))
            animators.add(animator)
        }
    }

    fun stop() {
        for (animator in animators) animator.cancel()
        animators.clear()
        started = false
        // The bars return to their rest height, so a stopped row shows a still, low wave.
        amplitudes.fill(MIN_AMPLITUDE)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Bars and gaps share the width equally; each bar grows up from the bottom.
        val slot = width.toFloat() / (2 * BAR_COUNT - 1)
        for (i in amplitudes.indices) {
            // A width of 70 gives 7 slots of 10, with bars at 0, 20, 40 and 60; an amplitude of
            // 0.2 in a view 50 high puts the top at 40.
            val left = i * 2 * slot
            val top = height * (1f - amplitudes[i])
            canvas.drawRect(left, top, left + slot, height.toFloat(), paint)
        }
    }

    companion object {
        const val BAR_COUNT = 4
        const val MIN_AMPLITUDE = 0.2f
    }
}
