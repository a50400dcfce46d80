// Plain stand-in for the floating-window library (com.lzf.easyfloat, not served): shows the float's layout as a panel in the
// activity's window, keyed by tag; no dragging.
package com.lzf.easyfloat

import android.app.Activity
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnInvokeView

class EasyFloat private constructor(private val activity: Activity) {

    class Callbacks {
        internal var onShow: ((View) -> Unit)? = null
        internal var onDismiss: (() -> Unit)? = null

        fun show(action: (View) -> Unit) {
            onShow = action
        }

        fun dismiss(action: () -> Unit) {
            onDismiss = action
        }
    }

    private class Float(val activity: Activity, val view: View, val callbacks: Callbacks, var dragEnable: Boolean = true)

    private var showPattern = ShowPattern.ALL_TIME
    private var sidePattern = SidePattern.DEFAULT
    private var gravity = Gravity.TOP or Gravity.START
    private var tag: String = "default"
    private var layoutId = 0
    private var invokeView: OnInvokeView? = null
    private val callbacks = Callbacks()

    fun setShowPattern(pattern: ShowPattern) = apply { showPattern = pattern }

    fun setSidePattern(pattern: SidePattern) = apply { sidePattern = pattern }

    fun setGravity(gravity: Int) = apply { this.gravity = gravity }

    fun setTag(tag: String) = apply { this.tag = tag }

    fun setLayout(layoutId: Int, invokeView: OnInvokeView? = null) = apply {
        this.layoutId = layoutId
        this.invokeView = invokeView
    }

    fun registerCallback(builder: Callbacks.() -> Unit) = apply { callbacks.builder() }

    fun show() {
        if (floats.containsKey(tag)) return
        val view = LayoutInflater.from(activity).inflate(layoutId, null)
        invokeView?.invoke(view)
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = gravity
        activity.windowManager.addView(view, params)
        floats[tag] = Float(activity, view, callbacks)
        callbacks.onShow?.invoke(view)
    }

    companion object {
        private val floats = HashMap<String, Float>()

        fun with(activity: Activity) = EasyFloat(activity)

        fun showAppFloat(tag: String) {
            floats[tag]?.view?.visibility = View.VISIBLE
        }

        fun dismissAppFloat(tag: String) {
            val float = floats.remove(tag) ?: return
            float.activity.windowManager.removeView(float.view)
            float.callbacks.onDismiss?.invoke()
        }

        fun appFloatDragEnable(enable: Boolean, tag: String) {
            floats[tag]?.dragEnable = enable
        }
    }
}
