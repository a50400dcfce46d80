/*
 * Keeps a stack of publish pages, one full-size child of this FrameLayout per page. pushView
 * inflates a page, hosts a PublishStartFragment in that page, and stores the fragment in the
 * page's view tag. close takes off the top page, and popView removes the tagged fragment before
 * the view. Only the first page plays the reveal animation and the matching hide animation. The
 * context must be a FragmentActivity.
 */
package com.dortefen.publish.start

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dortefen.publish.R

/**
 * 启动发布模块，此View作为容器，所有加载模式的发布页面
 */
class PublishView : FrameLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * 推送布局
     * x,y为动画开始位置
     */
    fun pushView(protocolStr: String, x: Int = 0, y: Int = 0, contentFragment: PublishStartFragment? = null) {
        val view = inflate(context, R.layout.layout_publish_view, null)
        addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val clrView = view.findViewById<CircularRevealLayout>(R.id.crl_view)
        // addView has already run, so the count is 1 only for the first page; a second push sees 2
        // and shows without animation.
        clrView.setIsAnimation(getChildCount() <= 1)
        clrView.revealLayout(x, y)
        val fragment = contentFragment ?: PublishStartFragment.newInstance(protocolStr)
        // popView reads this tag to find and remove the fragment.
        view.tag = fragment
        // The context must be a FragmentActivity, or this cast throws.
        // Each page's container gets its own id, so the fragment lands in this page.
        val container = view.findViewById<View>(R.id.fl_publish)
        container.id = View.generateViewId()
        val transaction = (context as FragmentActivity).supportFragmentManager.beginTransaction()
        transaction.add(container.id, fragment)
        transaction.commit()
        // The fragment's close button goes through this container's close, so the stack rules
        // below apply.
        fragment.setCloseClickListener {
            close()
        }
    }

    /**
     * 关闭布局
     */
    fun close(): Boolean {
        // Returns true only when no page is left; every other path returns false after popping or
        // starting the hide.
        if (getChildCount() == 0) {
            return true
        }
        // Pages above the first are removed at once, with no hide animation.
        if (getChildCount() >= 2) {
            popView()
            return false
        }

        val clrView = getChildAt(getChildCount() - 1).findViewById<CircularRevealLayout>(R.id.crl_view)
        // While the reveal or hide is still running, the call does nothing, so repeated closes
        // cannot stack hides.
        if (clrView.isAnimating()) {
            return false
        }
        clrView.setOnHideListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // The last page is removed only after its hide animation ends.
                popView()
            }
        })
        clrView.hideLayout()
        return false
    }

    private fun popView() {
        val childView = getChildAt(getChildCount() - 1)
        // A child whose tag is not a Fragment is removed without a fragment transaction.
        val navigator = childView.getTag() as? Fragment
        if (navigator != null) {
            val transaction = (context as FragmentActivity).supportFragmentManager.beginTransaction()
            transaction.remove(navigator)
            transaction.commit()
        }
        removeView(childView)
    }

}
