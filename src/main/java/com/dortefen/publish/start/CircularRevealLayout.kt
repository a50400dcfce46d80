/*
 * Clips the drawing of its children to a circle whose radius an animator drives, so the content
 * seems to grow out of a screen point and shrink back into it. revealLayout converts that point to
 * local coordinates after layout and animates from zero to the distance of the farthest corner.
 * hideLayout animates from the current radius down to zero and then calls the hide listener. The
 * animator and dispatchDraw share radius, where a negative value means drawing without any clip.
 */
package com.dortefen.publish.start

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.math.hypot
import kotlin.math.max

/**
 * Shows its content through a circle that grows from a point (revealLayout) and shrinks back to
 * it (hideLayout). The point is given in screen coordinates.
 */
class CircularRevealLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        FrameLayout(context, attrs) {

    private val clipPath = Path()
    /**
     * With false, revealLayout shows the content at once, while hideLayout still animates.
     */
    private var isAnimation = true
    private var centerX = 0f
    private var centerY = 0f
    /**
     * -1 means unclipped; a value from 0 up to maxRadius is the current circle.
     */
    private var radius = -1f
    private var animator: ValueAnimator? = null
    private var onHideListener: AnimatorListenerAdapter? = null

    fun setIsAnimation(isAnimation: Boolean) {
        this.isAnimation = isAnimation
    }

    fun setOnHideListener(listener: AnimatorListenerAdapter) {
        onHideListener = listener
    }

    fun isAnimating(): Boolean = animator?.isRunning == true

    fun revealLayout(x: Int, y: Int) {
        if (!isAnimation) {
            radius = -1f
            return
        }
        // Radius 0 hides the content until the posted animation starts, so the content never
        // flashes fully open first.
        radius = 0f
        // Runs after layout, when the size and the position on screen are known.
        post {
            val location = IntArray(2)
            getLocationOnScreen(location)
            // For example, a tap at screen (500, 900) on a layout whose top-left corner is at (0,
            // 200) gives a center of (500, 700).
            centerX = (x - location[0]).toFloat()
            centerY = (y - location[1]).toFloat()
            animate(0f, maxRadius(), null)
        }
    }

    fun hideLayout() {
        // A negative radius means fully open, so the circle starts from the farthest-corner
        // distance. A reveal that is still running shrinks from the radius it has reached.
        animate(if (radius < 0) maxRadius() else radius, 0f, onHideListener)
    }

    private fun animate(from: Float, to: Float, listener: AnimatorListenerAdapter?) {
        // Cancelling fires the old animator's onAnimationEnd: a cancelled reveal resets radius to
        // -1, and a cancelled hide also calls its hide listener.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(from, to).apply {
            duration = DURATION
            addUpdateListener {
                radius = it.animatedValue as Float
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Fully open draws without a clip.
                    if (to > 0f) radius = -1f
                    invalidate()
                    listener?.onAnimationEnd(animation)
                }
            })
            start()
        }
    }

    private fun maxRadius(): Float {
        // Taking the larger horizontal and the larger vertical distance reaches the farthest
        // corner, so the circle covers the whole view. For example, width 1080 with center x 300
        // gives dx 780.
        val dx = max(centerX, width - centerX)
        val dy = max(centerY, height - centerY)
        return hypot(dx, dy)
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (radius < 0) {
            super.dispatchDraw(canvas)
            return
        }
        // save and restore keep the clip from leaking into anything drawn after the children.
        canvas.save()
        clipPath.reset()
        clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW)
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restore()
    }

    companion object {
        private const val DURATION = 300L
    }
}
