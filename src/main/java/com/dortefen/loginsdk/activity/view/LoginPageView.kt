/*
 * Declares the page actions a login view relies on: switching login method, protocol tips, loading
 * state and exit.
 */
package com.dortefen.loginsdk.activity.view

import android.os.Bundle

import com.dortefen.loginsdk.activity.IPageAction

interface LoginPageView : IPageAction {
    fun switchToOtherLogin()

    fun showTips(bundle: Bundle, tipType: Int)

    fun showTipsThen(bundle: Bundle, tipType: Int, runnable: Runnable?): Boolean

    fun onLoading2()

    fun onExit()

    fun onLoadFinished2()
}
