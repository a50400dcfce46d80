/*
 * Runs the one-tap gateway login screen. It fetches the device phone number through LoginClient,
 * shows it in a security tip, and lets the user log in with it or switch to another login method.
 * Attaching the view runs initPhoneInfo, and a code-0 result enables the button through
 * showGatewayInfo. A click, possibly after protocol tips, runs startGatewayLogin2, which
 * prefetches again, fetches full phone info and hands it to GatewayLoginPresenter. The presenter's
 * answer returns through the UIAction set in initPresenter. Forbidden or jump results, and the
 * third counted error, leave via switchToOtherLogin.
 */
package com.dortefen.loginsdk.activity.view

import android.app.Activity
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.dortefen.loginsdk.R
import com.dortefen.loginsdk.alert.AlertBusiness
import com.dortefen.loginsdk.alert.IDialogCallback
import com.dortefen.loginsdk.external.LoginClient
import com.dortefen.loginsdk.stats.StatsReporter
import com.dortefen.loginsdk.internal.LoginRegionChecker
import com.dortefen.loginsdk.log.LOGGER
import com.dortefen.loginsdk.login.GatewayLoginPresenter
import com.dortefen.loginsdk.model.GatewayInfoBean
import com.dortefen.loginsdk.model.PassportCommonBean
import com.dortefen.loginsdk.mvp.UIAction
import com.dortefen.loginsdk.utils.ErrorCode
import com.dortefen.loginsdk.utils.LoginProtocolController
import com.dortefen.loginsdk.utils.NetworkUtils
import com.dortefen.loginsdk.utils.ToastUtils2
import com.dortefen.loginsdk.views.ProxyRegisterDialog

/**
 * 网关登录
 */
class GatewayLoginView(activity: Activity) : BaseLoginView(activity) {

    private var phoneTextView: TextView? = null
    private var loginButton: Button? = null
    /**
     * Holds the last prefetch result with code 0 and is set only in showGatewayInfo; its operator
     * goes into the bundle handed to the protocol tips.
     */
    private var gatewayInfo: GatewayInfoBean? = null
    var presenter: GatewayLoginPresenter? = null
    private val alertBusiness = AlertBusiness()

    /**
     * Counts error dialogs since the view was last attached; showErrorDialog increments it and
     * onViewAttachedToWindow resets it to 0.
     */
    private var retryCount: Int? = 0

    companion object {
        @JvmField val CACHE_KEY = "cache_key_gateway_view"
    }

    /**
     * Must run after inflateView has set view and loginButton, otherwise the null-safe calls bind
     * no listener.
     */
    private fun bindClickListeners() {
        val view = this.view
        if (view != null) {
            val otherLoginTv = view.findViewById<View>(R.id.other_login_tv)
            otherLoginTv?.setOnClickListener(this)
        }
        loginButton?.setOnClickListener(this)
    }

    private fun initPresenter() {
        presenter = GatewayLoginPresenter(activity)
        presenter?.attach(this)
        presenter?.addGatewayLoginAction(object:UIAction<Pair<Boolean, PassportCommonBean>> {
            override fun onUpdateUIElements(result: Pair<Boolean, PassportCommonBean>) {
                // Results can arrive after the activity has started finishing; in that case
                // nothing is touched, not even the loading state.
                if (!isActivityFinishing) {
                    onLoadFinished()
                    val isSuccess = result.first
                    if (isSuccess) {
                        val bean = result.second
                        // A transport success still needs bean.isSucc; a null bean or isSucc false
                        // gives the generic network-unusable toast.
                        if (bean != null && bean.isSucc) {
                            onLoginSuccess()
                        } else {
                            ToastUtils2.showToast(R.string.network_login_unuseable)
                        }
                    } else {
                        val bean = result.second
                        if (bean != null) {
                            // When the server asks for proxy registration, a dialog receives the
                            // regToken; confirming only shows loading again, and cancelling does
                            // nothing here.
                            if (bean.isProxyRegister) {
                                ProxyRegisterDialog(
                                    activity,
                                    bean.regToken,
                                    object:ProxyRegisterDialog.Callback2 {
                                        override fun confirm() {
                                            onLoading()
                                        }

                                        override fun cancel() {
                                        }
                                    })
                                    .show()
                            } else {
                                ToastUtils2.showToast(bean.msg)
                            }
                        } else {
                            ToastUtils2.showToast(R.string.network_login_unuseable)
                        }
                    }
                }
            }
        })
    }

    /**
     * Unlike initPhoneInfo, loading stays on after a good prefetch and is ended only by the
     * presenter result or by an error branch below.
     */
    private fun startGatewayLogin2() {
        if (!NetworkUtils.isNetworkAvailable()) {
            if (!isActivityFinishing) {
                showErrorDialog(activity.getString(R.string.net_unavailable_exception_msg))
            }
        } else {
            onLoading()
            // Start time for the prefetch cost reported with the "login" tag; initPhoneInfo
            // reports the same cost id with the "init" tag.
            val startTime = System.currentTimeMillis()
            StatsReporter.report(10260L)
            LoginClient.prefetchPhoneInfo(object: LoginClient.IGatewayCallBack{
                override fun onGatewayCallBack(result: GatewayInfoBean) {
                    LoginRegionChecker.reportGatewayCost(10197L,
                        System.currentTimeMillis() - startTime, "login", result)
                    val operator = result.operator

                    // Forbidden is checked before the jump-to-SMS case, and both run even while
                    // the activity is finishing, since they only switch away.
                    if (handleForbidden(result)) {
                        return
                    }

                    if (handleJumpPhoneLogin(result)) {
                        return
                    }

                    if (!isActivityFinishing) {
                        if(result.code == 0) {
                            showGatewayInfo(result)
                            // The prefetch result is shown first, then passed back to
                            // fetchPhoneInfo, whose result2 supplies the session id and data for
                            // the presenter.
                            LoginClient.fetchPhoneInfo(result, object: LoginClient.IGatewayCallBack {
                                override fun onGatewayCallBack(result2: GatewayInfoBean) {
                                    if (handleJumpPhoneLogin(result2)) {
                                        return
                                    }
                                    if (result2.code == 0) {
                                        // The prefetch operator wins unless it is 0; for example,
                                        // prefetch 0 with result2 operator 2 gives 2, and prefetch
                                        // 1 with result2 operator 2 gives 1.
                                        var gatewayType = operator
                                        if (gatewayType == 0 && result2.operator != 0) {
                                            gatewayType = result2.operator
                                        }
                                        presenter?.gatewayLogin(
                                            result2.sessionId, result2.data, gatewayType)
                                    } else {
                                        // A failed second fetch ends loading and shows ErrorCode's
                                        // message for code -124 through the counted retry dialog.
                                        onLoadFinished()
                                        showErrorDialog(ErrorCode.getErrorMsg(-124))
                                    }
                                }
                            })
                        } else {
                            if (!isActivityFinishing) {
                                onLoadFinished()
                                showErrorDialog("无法获取到您的手机号")
                            }
                        }
                    }
                }
            })
        }
    }

    // 初始化手机号
    private fun initPhoneInfo() {
        // Without a network no loading is shown, and the error dialog below still raises
        // retryCount.
        if (NetworkUtils.isNetworkAvailable()) {
            onLoading()
            var startTime = System.currentTimeMillis()
            LoginClient.prefetchPhoneInfo(object:LoginClient.IGatewayCallBack {
                override fun onGatewayCallBack(result: GatewayInfoBean?) {
                    LoginRegionChecker.reportGatewayCost(10197L, System.currentTimeMillis()-startTime, "init", result)
                    // Loading ends as soon as the prefetch answers, before any result check, so
                    // every branch below runs with loading already finished.
                    onLoadFinished()
                    if (handleForbidden(result)) {
                        return
                    }

                    if (handleJumpPhoneLogin(result)) {
                        return
                    }

                    if (!isActivityFinishing) {
                        if (result != null && result.code == 0) {
                            showGatewayInfo(result)
                        } else {
                            showErrorDialog("无法获取到您的手机号")
                        }
                    }
                }
            })
        } else {
            if (!isActivityFinishing) {
                showErrorDialog(activity.getString(R.string.net_unavailable_exception_msg))
            }
        }
    }

    /**
     * Disabling the button stops a click from starting startGatewayLogin2 when no phone number was
     * obtained.
     */
    private fun showPhoneUnavailable() {
        phoneTextView?.setText(
            activity.getString(R.string.security_tip, "未取到手机号"))
        loginButton?.isClickable = false
        loginButton?.setEnabled(false)
    }

    /**
     * This method and switchToOtherLogin2 only call switchToOtherLogin, so SMS requests and
     * other-login requests end in the same place.
     */
    private fun switchToSmsLogin() {
        switchToOtherLogin()

    }

    private fun switchToOtherLogin2() {
        switchToOtherLogin()

    }

    /**
     * Inflates without a parent and without attaching, so the caller places the returned view.
     */
    override fun createView(): View? {
        return inflateView(null, false)
    }

    override fun onExit2() {
        presenter?.onExit()
    }

    override fun onDetach() {
        presenter?.detach()

    }

    /**
     * other_login_tv reports a stat and switches away; gateway_login_btn first passes the operator
     * in a bundle to the gateway protocol tips.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        if (id == R.id.other_login_tv) {
            StatsReporter.report(10261L)
            switchToOtherLogin2()
        } else if (id == R.id.gateway_login_btn) {
            val bundle = Bundle()
            if (gatewayInfo != null && gatewayInfo != null) {
                bundle.putInt("com.dortefen:loginsdk:gateway_type", gatewayInfo!!.operator)
            }
            // A true result returns here and leaves the login to the Runnable; false starts the
            // login at once.
            val showTips = showTipsThen(
                bundle, LoginProtocolController.GATEWAY_TIPS, Runnable { this.startGatewayLogin2() })
            if (showTips) {
                return
            }
            startGatewayLogin2()

        }

    }

    override fun onViewAttachedToWindow(loginPageView: View) {
        super.onViewAttachedToWindow(loginPageView)
        StatsReporter.report(10259L)
        initPhoneInfo()
        // The reset comes after initPhoneInfo, so an error dialog it shows synchronously because
        // there is no network is not counted.
        retryCount = 0
    }

    /**
     * 是否跳转到短信动态登录
     */
    private fun handleJumpPhoneLogin(result: GatewayInfoBean?): Boolean {
        // For a jump result it toasts, switches to the other login, calls onLoginSuccess while the
        // activity lives, and returns true so callers stop.
        if (result != null && result.needJumpPhoneDynamicLogin()) {
            ToastUtils2.showToast("本机号码获取失败，请使用验证码登录")
            switchToSmsLogin()
            if (!isActivityFinishing) {
                onLoginSuccess()
            }
            return true
        }
        return false
    }

    /**
     * Only a code-0 result is stored and enables the button; anything else falls through to
     * showPhoneUnavailable.
     */
    private fun showGatewayInfo(result: GatewayInfoBean?) {
        if (result != null && result.code == 0) {
            gatewayInfo = result
            phoneTextView?.setText(activity
                .getString(R.string.security_tip, gatewayInfo!!.phone))
            val bundle = Bundle()
            if (gatewayInfo != null && gatewayInfo != null) {
                bundle.putInt("com.dortefen:loginsdk:gateway_type", gatewayInfo!!.operator)
            }
            showTips(bundle, LoginProtocolController.GATEWAY_TIPS)
            loginButton?.setClickable(true)
            loginButton?.setEnabled(true)
        } else {
            LOGGER.d("BaseLoginView", "refreshProtocol:GatewayLoginBean is null")
            showPhoneUnavailable()
        }

    }

    override fun inflateView(parent: ViewGroup?, addToParent: Boolean): View? {
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.loginsdk_dialog_gateway_login_view, parent, addToParent)
        // view is set before the lookups because the fields and bindClickListeners read this.view;
        // initPresenter runs last, once the view exists.
        this.view = view
        phoneTextView = this.view?.findViewById<TextView>(R.id.security_phone)
        loginButton = this.view?.findViewById<Button>(R.id.gateway_login_btn)

        bindClickListeners()
        initPresenter()

        return this.view
    }

    /**
     * retryCount rises on every call; calls 1 and 2 show a retry dialog whose positive button
     * reruns initPhoneInfo and whose negative button switches away.
     */
    private fun showErrorDialog(message: String) {
        retryCount = retryCount?.plus(1)
        // Only a count of exactly 3 toasts and switches login; for example, the third failed
        // attempt since attach ends here.
        if (retryCount != 3) {
            if (!isActivityFinishing) {
                alertBusiness.showDialog(activity, "提示", message, "再试一次", "更换登录方式",
                    object :IDialogCallback {
                        override fun onNegativeBtnClick() {
                            switchToSmsLogin()
                        }

                        override fun onPositiveBtnClick() {
                            initPhoneInfo()
                        }

                        override fun onBackClick() {
                        }
                    })
            }
        } else {
            ToastUtils2.showToast("本机号码获取失败，请使用验证码登录")
            switchToOtherLogin()
        }

    }

    /**
     * Shaped like handleJumpPhoneLogin, but triggered by hasForbid and showing a service-error
     * toast; returns true once it has taken over.
     */
    private fun handleForbidden(result: GatewayInfoBean?): Boolean {
        if (result != null && result.hasForbid()) {
            ToastUtils2.showToast("一键登录服务异常，请使用手机验证码登录")
            switchToSmsLogin()
            if (!isActivityFinishing) {
                onLoginSuccess()
            }
            return true
        }
        return false
    }
}
