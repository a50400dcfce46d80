/*
 * Reports a leftward drag on the last page: the down position is saved, and each move event on the
 * last page that has gone left by a quarter of the screen width or more calls the listener, before
 * the pager handles the event as usual.
 */
package com.dortefen.house.commercial.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import com.android.gmacs.record.util.ScreenUtil

/**
 *    类描述：在最后一页向左滑动超过屏幕宽度四分之一时回调监听
 */
class GuideViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    var onBoundarySlidingListener: BoundarySlidingListener? = null
    private var startX = 0f
    private var startY = 0f
    private var endX = 0f
    private var endY = 0f

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev!!.x
                startY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                endX = ev!!.x
                endY = ev.y
                val screenWidth: Int = ScreenUtil.getWidth(context)
                if (currentItem == (adapter?.count ?: 0) - 1) {
                    // At 1080 px width the threshold is 270, so dragging from x 900 to 620 (280
                    // px) calls onSlide on that move and on each later one.
                    if (startX - endX > 0 && startX - endX >= screenWidth / 4) {
                        onBoundarySlidingListener?.onSlide()
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    interface BoundarySlidingListener {
        fun onSlide()
    }

}
