/*
 * Forwards the page callbacks (loading, exit, tips, switching to another login) to an optional
 * pageAction, so each call does nothing, or returns false, when none is set. It also keeps the
 * page's View and registers itself for that view's attach and detach events, which it logs.
 * Subclasses supply onExit2, onDetach and the view itself.
 */
package com.dortefen.loginsdk.activity.view

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.dortefen.loginsdk.log.LOGGER

abstract class BaseLoginView(protected val activity: Activity) : LoginPageView, ViewProvider, View.OnClickListener, View.OnAttachStateChangeListener {
    var pageAction: LoginPageView? = null
    var view: View? = null
        set(value) {
            // Moves the attach-state listener from the old view to the new one, so only the
            // current view reports to this object; assigning null just unhooks the old view.
            field?.removeOnAttachStateChangeListener(this)
            field = value
            field?.addOnAttachStateChangeListener(this)
        }

    override fun onLoading2() {
        pageAction?.onLoading2()
    }

    override fun onExit() {
        pageAction?.onExit()
    }

    override fun onLoadFinished2() {
        pageAction?.onLoadFinished2()
    }

    val isActivityFinishing: Boolean
        get() = activity.isFinishing

    /**
     * Closes the login screen if this page is the one on show; a page that has already handed over
     * to another page leaves it open.
     */
    fun onLoginSuccess() {
        // A view without a parent has been taken out of its container, so the activity keeps
        // running; the isFinishing check stops a second finish call.
        if (view?.parent != null && !activity.isFinishing) {
            activity.finish()
        }
    }
    override fun onLoadFinished() {
        pageAction?.onLoadFinished()
    }

    override fun onLoading() {
        pageAction?.onLoading()
    }

    abstract fun onExit2()
    abstract fun onDetach()
    override fun onViewAttachedToWindow(v: View) {
        LOGGER.d(TAG, javaClass.simpleName + ":onViewAttachedToWindow")
    }

    override fun onViewDetachedFromWindow(v: View) {
        LOGGER.d(TAG, javaClass.simpleName + ":onViewDetachedFromWindow")
    }

    override fun switchToOtherLogin() {
        pageAction?.switchToOtherLogin()
    }

    override fun showTipsThen(bundle: Bundle, type: Int, runnable: Runnable?): Boolean {
        // With no pageAction this yields false, which callers read as the tips not having been
        // shown.
        return pageAction?.showTipsThen(bundle, type, runnable) ?: false
    }

    override fun showTips(bundle: Bundle, type: Int) {
        pageAction?.showTips(bundle, type)
    }

    companion object {
        const val TAG = "BaseLoginView"
    }
}
