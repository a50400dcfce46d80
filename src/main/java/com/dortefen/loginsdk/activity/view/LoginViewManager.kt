/*
 * Chooses which login page fills the BaseLoginView2 dialog shell, keeps one instance per page kind
 * in a cache, and relays page events. showView stores the request, creates the shell, inflates its
 * root, picks a page by operate, installs it and wires the close and result listeners. Pages call
 * back through pageAction to switch pages or to forward loading and protocol calls to the shell.
 * The shell reports third-party choices to onResult for stats. showView must come first, because
 * request is lateinit and the shell stays null until then.
 */
package com.dortefen.loginsdk.activity.view

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.dortefen.loginsdk.external.Request
import com.dortefen.loginsdk.internal.FeatureFlags
import com.dortefen.loginsdk.internal.LoginRegionChecker
import com.dortefen.loginsdk.stats.StatsReporter
import com.dortefen.wmda.autobury.WmdaAgent
import java.util.LinkedHashMap

/**
 * 登录页面管理器：根据入参 operate 决定展示对应类型页面，缓存页面并响应协议点击等交互事件。
 */
class LoginViewManager(private val activity: Activity) : LoginPageView, ResultListener {
    /**
     * Holds the page keys plus CACHE_KEY_CURRENT_VIEW, an alias for the most recently fetched
     * page.
     */
    private val viewCache: MutableMap<String, BaseLoginView> =
        LinkedHashMap<String, BaseLoginView>()
    private var dialogView: BaseLoginView2? = null

    private lateinit var request: Request

    /**
     * The shell is created at most once and is skipped while the activity finishes, which turns
     * every dialogView call into a no-op.
     */
    private fun ensureBaseView() {
        if (this.dialogView == null && !activity.isFinishing) {
            this.dialogView = BaseLoginView2(request, activity)
        }
    }

    /**
     * Checks the biometric flag first, then gateway availability, and falls back to the phone
     * page.
     */
    private fun selectDefaultView(): View? {
        // 44: 生物识别登录
        if (FeatureFlags.isEnabled(44)) {
            return getOrCreateView("cache_key_biometric_view")
        }

        return if (LoginRegionChecker.isGatewayLoginAvailable()) {
            getOrCreateView("cache_key_gateway_view")
        } else {
            getOrCreateView("cache_key_phone_view")
        }
    }

    /**
     * Page callbacks switch the dialog content, and through setContentView each switch also
     * unchecks the agreement box.
     */
    override fun onLoading2() {
        val accountView = getOrCreateView("cache_key_account_view")
        dialogView?.setContentView(accountView)
    }

    override fun onExit() {
        val gatewayView = getOrCreateView("cache_key_gateway_view")
        dialogView?.setContentView(gatewayView)
    }

    override fun onLoadFinished2() {
        val biometricView = getOrCreateView("cache_key_biometric_view")
        dialogView?.setContentView(biometricView)
    }

    /**
     * 清空缓存的页面。
     */
    fun clearViews() {
        for (entry in viewCache.entries) {
            val cacheKey = entry.key
            val loginView = entry.value
            loginView.onDetach()
        }
        viewCache.clear()
    }

    /**
     * 释放当前缓存的页面实例（如有）。
     */
    fun releaseCurrentView() {
        // Only the current page is told to exit, and the cache itself is kept.
        val currentView: BaseLoginView? = viewCache.get(CACHE_KEY_CURRENT_VIEW)
        currentView?.onExit2()
    }

    override fun onLoadFinished() {
        dialogView?.onLoadFinished()
    }

    override fun onLoading() {
        dialogView?.onLoading()
    }

    /**
     * For example, operate 33 without gateway login gives the phone page, while an unknown operate
     * such as 99 gives null, so the inflated root is discarded.
     */
    fun showView(request: Request): View? {
        this.request = request

        ensureBaseView()
        // The local holds the inflated root View and shadows the field holding the shell. Each
        // call re-inflates the root and rebinds the shell's fields.
        val dialogView = this.dialogView?.createView()
        val targetView: View? = when (request.operate) {
            1 -> selectDefaultView()
            21 -> getOrCreateView("cache_key_phone_view")
            33 -> {
                if (LoginRegionChecker.isGatewayLoginAvailable()) {
                    getOrCreateView("cache_key_gateway_view")
                } else {
                    getOrCreateView("cache_key_phone_view")
                }
            }
            35 -> getOrCreateView("cache_key_account_view")
            44 -> getOrCreateView("cache_key_biometric_view")
            else -> null
        }

        if (targetView != null) {
            if (dialogView != null) {
                this.dialogView?.setContentView(targetView)
                this.dialogView?.operateListener = this
                // Closing releases the current page, then finishes the activity unless it is
                // already finishing.
                this.dialogView?.closeClickListener = View.OnClickListener { v ->
                    WmdaAgent.onViewClick(v)
                    releaseCurrentView()
                    if (!activity.isFinishing) {
                        activity.finish()
                    }
                }
            }
            return dialogView
        }
        return null
    }

    /**
     * For example, the first request for the account key builds, caches and inflates an
     * AccountLoginView, and later calls reuse the cached instance. A key that matches no page
     * caches nothing and returns null. The third panel is hidden for the biometric and gateway
     * pages and shown for all other keys.
     */
    private fun getOrCreateView(cacheKey: String): View? {
        if (TextUtils.isEmpty(cacheKey)) {
            return null
        }

        var result: View? = null
        if (viewCache[cacheKey] == null) {
            when (cacheKey) {
                "cache_key_phone_view" -> {
                    val phoneLoginView = PhoneLoginView(activity)
                    phoneLoginView.pageAction = this
                    viewCache["cache_key_phone_view"] = phoneLoginView
                    result = phoneLoginView.createView()
                }

                "cache_key_gateway_view" -> {
                    val wapGatewayLoginView = GatewayLoginView(activity)
                    wapGatewayLoginView.pageAction = this
                    viewCache["cache_key_gateway_view"] = wapGatewayLoginView
                    result = wapGatewayLoginView.createView()
                }

                "cache_key_account_view" -> {
                    val accountLoginView = AccountLoginView(activity)
                    accountLoginView.pageAction = this
                    viewCache["cache_key_account_view"] = accountLoginView
                    result = accountLoginView.createView()
                }

                "cache_key_biometric_view" -> {
                    val biometricLoginView = BiometricLoginView(activity)
                    biometricLoginView.pageAction = this
                    viewCache["cache_key_biometric_view"] = biometricLoginView
                    result = biometricLoginView.createView()
                }
            }
        }

        // For a newly built page this replaces the createView result with the page's view, and it
        // also sets the current-page alias.
        viewCache[cacheKey]?.let {
            viewCache[CACHE_KEY_CURRENT_VIEW] = it
            result = it.view
        }

        if ("cache_key_biometric_view" != cacheKey && "cache_key_gateway_view" != cacheKey) {
            dialogView?.setThirdPanelVisible(true)
        } else {
            dialogView?.setThirdPanelVisible(false)
        }
        return result
    }

    override fun switchToOtherLogin() {
        val phoneLoginView = getOrCreateView("cache_key_phone_view")
        dialogView?.setContentView(phoneLoginView)
    }

    /**
     * Returns false when there is no shell, so the caller is not blocked.
     */
    override fun showTipsThen(params: Bundle, flag: Int, onAccept: Runnable?): Boolean {
        return this.dialogView != null && dialogView!!.requireProtocol(params, flag, onAccept)
    }

    override fun showTips(params: Bundle, flag: Int) {
        dialogView?.showTips(params, flag)
    }

    /**
     * Stats are sent only for the account and phone pages with type 24 or 11; other pairs, such as
     * type 25, report nothing.
     */
    override fun onResult(type: Int) {
        val currentView: BaseLoginView? = viewCache[CACHE_KEY_CURRENT_VIEW]
        // type 24: QQ 登录，11: 微信登录
        if (currentView is AccountLoginView) {
            if (type == 24) {
                StatsReporter.report(10276L)
            } else if (type == 11) {
                StatsReporter.report(10275L)
            }
        } else if (currentView is PhoneLoginView) {
            if (type == 24) {
                StatsReporter.report(10267L)
            } else if (type == 11) {
                StatsReporter.report(10266L)
            }
        }
    }

    companion object {
        @JvmField
        val CACHE_KEY_CURRENT_VIEW: String = "cache_key_current_view"
    }
}
