/*
 * Runs a phone-number login screen: the user enters a number, asks for an SMS code, then submits
 * number and code. inflateView finds the widgets, wires clicks and text watchers, and builds four
 * presenters whose UIAction callbacks feed results back into this view. A successful SMS send
 * stores the returned VerifyMsgBean and starts a countdown that locks the send button; the
 * countdown ticks also decide when a voice-code option is injected, which has its own sender and
 * counter. Login sends the stored token and code type along with the input. onDetach detaches all
 * presenters and cancels the voice counter.
 */
package com.dortefen.loginsdk.activity.view

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.dortefen.loginsdk.R
import com.dortefen.loginsdk.activity.UserUtils
import com.dortefen.loginsdk.internal.FeatureFlags
import com.dortefen.loginsdk.internal.LoginRegionChecker
import com.dortefen.loginsdk.log.LOGGER
import com.dortefen.loginsdk.login.PhoneCodeSenderPresenter
import com.dortefen.loginsdk.login.PhoneLoginPresenter
import com.dortefen.loginsdk.login.TimerPresenter
import com.dortefen.loginsdk.login.VoiceCountingLayoutInflater
import com.dortefen.loginsdk.model.PassportCommonBean
import com.dortefen.loginsdk.model.VerifyMsgBean
import com.dortefen.loginsdk.mvp.UIAction
import com.dortefen.loginsdk.reqparams.PhoneStorage
import com.dortefen.loginsdk.reqparams.WubaSetting
import com.dortefen.loginsdk.stats.StatsReporter
import com.dortefen.loginsdk.utils.DeviceUtils
import com.dortefen.loginsdk.utils.LoginProtocolController
import com.dortefen.loginsdk.utils.NetworkUtils
import com.dortefen.loginsdk.utils.ToastUtils2
import com.dortefen.loginsdk.views.LoginAutoClearEditView
import com.dortefen.loginsdk.views.ProxyRegisterDialog

/**
 * The view is its own click handler: bindListeners registers it on the send-code, login, account
 * and quick-login views.
 */
class PhoneLoginView(activity: Activity) : BaseLoginView(activity) {
    private var phoneEdit: LoginAutoClearEditView? = null
    private var smsCodeEdit: LoginAutoClearEditView? = null
    /**
     * Captured only when login is submitted, and written to PhoneStorage after a successful login
     * response.
     */
    private var phoneNumber: String? = null
    /**
     * True from a successful SMS send until the timer reports 0; while true, both send-button
     * helpers keep the button disabled.
     */
    private var counting: Boolean = false
    private lateinit var mCountDownTimerPresenter: TimerPresenter
    private var sendCodeButton: TextView? = null
    private lateinit var mCodeSenderPresenter: PhoneCodeSenderPresenter
    private var loginButton: Button? = null
    private lateinit var mPhoneLoginPresenter: PhoneLoginPresenter
    /**
     * Result of the latest successful SMS or voice send; it supplies tokenCode and smsCodeType to
     * login and the countdownTime that times the voice option. It stays null until a send
     * succeeds.
     */
    private var verifyMsg: VerifyMsgBean? = null
    private var accountLoginView: TextView? = null
    private var quickLoginView: TextView? = null
    private var verticalDivider: View? = null
    /**
     * A second sender switched to voice type, whose results restart the voice counter instead of
     * the main timer.
     */
    private lateinit var mVoiceCodeSenderPresenter: PhoneCodeSenderPresenter
    private val voiceCountingInflater: VoiceCountingLayoutInflater = VoiceCountingLayoutInflater()

    /**
     * Called from inflateView once the widgets exist, so each inflation builds and attaches a
     * fresh set of presenters.
     */
    private fun initPresenters() {
        mCountDownTimerPresenter = TimerPresenter()

        mCodeSenderPresenter = PhoneCodeSenderPresenter(activity)
        mCodeSenderPresenter.attach(this)
        mCodeSenderPresenter.addSMSCodeSentAction(object : UIAction<Pair<Boolean?, VerifyMsgBean?>> {
            override fun onUpdateUIElements(resultVerify: Pair<Boolean?, VerifyMsgBean?>) {
                // Results that arrive while the activity is finishing are dropped before the
                // loading state is ended.
                if (isActivityFinishing) return
                onLoadFinished()
                if (resultVerify.first == true && resultVerify.second != null) {
                    verifyMsg = resultVerify.second
                    // A successful send starts the 60000 ms countdown and sets counting, so the
                    // send button is locked until the timer reports 0.
                    mCountDownTimerPresenter.startCounting(COUNTDOWN_MILLIS)
                    counting = true
                    updateSendCodeButtonState()
                    ToastUtils2.show(resultVerify.second?.msg)
                } else {
                    ToastUtils2.show(
                        resultVerify.second?.msg
                            ?: WubaSetting.applicationContext.getString(R.string.network_login_unuseable)
                    )
                }
            }
        })

        mPhoneLoginPresenter = PhoneLoginPresenter(activity)
        mPhoneLoginPresenter.attach(this)
        mPhoneLoginPresenter.addLoginResponseAction(object :
            UIAction<Pair<Boolean?, PassportCommonBean?>> {
            override fun onUpdateUIElements(result: Pair<Boolean?, PassportCommonBean?>) {
                // Unlike the sender callbacks, this ends loading even while the activity is
                // finishing; the number is saved on success either way, but onLoginSuccess runs
                // only if the activity is not finishing.
                onLoadFinished()
                if (result.first == true) {
                    PhoneStorage.savePhone(phoneNumber)
                    if (!isActivityFinishing) onLoginSuccess()
                } else if ((result.second != null) && result.second!!.isProxyRegister) {
                    ProxyRegisterDialog(
                        activity,
                        result.second!!.getRegToken(),
                        object : ProxyRegisterDialog.Callback2 {
                            override fun cancel() {
                                onLoginSuccess()
                            }

                            override fun confirm() {
                                onLoading()
                            }
                        }).show()
                } else {
                    // Any other failure clears the entered code so it must be typed again, then
                    // shows the server message or a generic check-failed text.
                    smsCodeEdit?.setText("")
                    if (result.second != null) {
                        ToastUtils2.show(result.second!!.msg)
                    } else {
                        ToastUtils2.showRes(R.string.login_check_fail)
                    }
                }
            }
        })

        mCountDownTimerPresenter.attach(this)
        mCountDownTimerPresenter.addTimerCountDownAction(object : UIAction<Int?> {
            override fun onUpdateUIElements(integer: Int?) {
                // Each non-zero tick shows the count on the send button. At 0, counting is
                // cleared, retry text is shown and the button is re-enabled whatever the phone
                // field holds.
                if (integer != 0) {
                    sendCodeButton?.setText(
                        WubaSetting.applicationContext.resources.getString(
                            R.string.sms_request_counting,
                            integer
                        )
                    )
                } else {
                    counting = false
                    sendCodeButton?.setText(R.string.sms_request_retry)
                    updateSendCodeButtonState()
                }
                // 当验证码类型为语音验证码且倒计时到达指定秒数时，创建语音验证的扩展布局
                if (verifyMsg != null && verifyMsg?.isVoice ?: false && verifyMsg?.smsCodeType != 3) {
                    // Target tick for the voice option: a missing or non-positive countdownTime
                    // gives 59, countdownTime 20 gives 60 - 20 - 1 = 39, and 60 or more gives 0,
                    // the tick that also ends the countdown. Code type 3 never gets the option.
                    val targetSecond = if (verifyMsg?.countdownTime ?: 0 <= 0) {
                        SMS_COUNTDOWN_SECONDS - 1
                    } else if (verifyMsg?.countdownTime ?: 0 < SMS_COUNTDOWN_SECONDS) {
                        SMS_COUNTDOWN_SECONDS - verifyMsg?.countdownTime!! - 1
                    } else {
                        0L
                    }
                    // The option is injected only on a tick whose value equals the target.
                    if (integer!!.toLong() == targetSecond) {
                        showVoiceVerification();
                    }
                }
            }
        })

        mVoiceCodeSenderPresenter = PhoneCodeSenderPresenter(activity)
        mVoiceCodeSenderPresenter.changeToVoiceType()
        mVoiceCodeSenderPresenter.attach(this)
        mVoiceCodeSenderPresenter.addSMSCodeSentAction(object : UIAction<Pair<Boolean?, VerifyMsgBean?>> {
            override fun onUpdateUIElements(resultVerify: Pair<Boolean?, VerifyMsgBean?>) {
                if (isActivityFinishing) return
                onLoadFinished()
                if (resultVerify.first == true && resultVerify.second != null) {
                    verifyMsg = resultVerify.second
                    // A voice send starts only the voice counter; counting and the send button
                    // stay as they were.
                    voiceCountingInflater.startCounting()
                } else {
                    ToastUtils2.show(
                        resultVerify.second?.msg
                            ?: WubaSetting.applicationContext.getString(R.string.network_login_unuseable)
                    )
                }
            }
        })
    }

    /**
     * Each change to the phone text re-evaluates both the send-code and the login button.
     */
    private val phoneTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            updateSendCodeButton()
            updateLoginButtonState()
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * The code field affects only the login button.
     */
    private val smsTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            updateLoginButtonState()
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    private fun bindListeners() {
        sendCodeButton?.setOnClickListener(this)
        loginButton?.setOnClickListener(this)
        accountLoginView?.setOnClickListener(this)
        quickLoginView?.setOnClickListener(this)
        phoneEdit?.addTextChangedListener(phoneTextWatcher)
        smsCodeEdit?.addTextChangedListener(smsTextWatcher)
        phoneEdit?.setClearClickListener(ClearClickListener())
        // Runs on every focus change, gained or lost, and shows the soft input for the field
        // either way; only the log line tells the two apart.
        phoneEdit?.setOnFocusChangeListener { v, hasFocus ->
            LOGGER.d(TAG3, "是否有焦点？" + if (hasFocus) "是" else "否")
            DeviceUtils.showSoftInput(activity, v)
        }
    }

    /**
     * Checks run in order (network, phone, code), and each one stops with a toast; stats event
     * 10263 is sent once the network check passes, before validation.
     */
    private fun submitPhoneLogin() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.showRes(R.string.net_unavailable_exception_msg)
            return
        }

        StatsReporter.report(10263)
        // The trim predicate drops spaces and every control character below the space at both
        // ends.
        val phone = phoneEdit?.text.toString().trim { it <= ' ' }
        if (!validatePhoneNumber(phone)) return

        val smsCode = smsCodeEdit?.text.toString().trim { it <= ' ' }
        if (!validateVerifyCode(smsCode)) return

        onLoading()
        // Stored before the request so the login callback can save it on success.
        phoneNumber = phone
        val tokenCode = verifyMsg?.tokenCode
        // tokenCode and smsCodeType come from the last successful send, and the type is passed as
        // a string.
        mPhoneLoginPresenter.loginWithPhone(phone, smsCode, tokenCode, verifyMsg?.smsCodeType.toString())
    }

    /**
     * Same network and phone checks as login but no code check; the result comes back through the
     * SMS UIAction set up in initPresenters.
     */
    private fun requestSmsCode() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.showRes(R.string.net_unavailable_exception_msg)
            return
        }

        StatsReporter.report(10269)
        val phone = phoneEdit?.text.toString().trim { it <= ' ' }
        if (!validatePhoneNumber(phone)) return
        onLoading()
        mCodeSenderPresenter.requestPhoneCode(phone, "0")
    }

    /**
     * Reached from the injected voice option; stats event 10270 is sent after loading starts, and
     * the result goes to the voice sender's callback.
     */
    private fun requestVoiceCode() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.showRes(R.string.net_unavailable_exception_msg)
            return
        }

        val phone = phoneEdit?.text.toString().trim { it <= ' ' }
        if (!validatePhoneNumber(phone)) return
        onLoading()
        StatsReporter.report(10270)
        mVoiceCodeSenderPresenter.requestPhoneCode(phone, "0")
    }

    private fun showVoiceVerification() {
        // Places the voice layout into R.id.view_holder of this view, passing the current
        // verifyMsg.
        voiceCountingInflater.inject(
            view,
            R.id.view_holder,
            verifyMsg,
            object : VoiceCountingLayoutInflater.Listener {
                override fun onClick(v: View): Boolean {
                    // When offline, this returns true after a toast; otherwise it requests a voice
                    // code and returns false.
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils2.showRes(R.string.net_unavailable_exception_msg)
                        return true
                    }
                    requestVoiceCode()
                    return false
                }
            }
        )
    }

    private fun chooseLoginFlow() {
        // Feature flag 44 wins over gateway availability. onViewAttachedToWindow shows the
        // quick-login link under the same two conditions, so the onLoading2 branch runs only if
        // both have changed since attach.
        if (FeatureFlags.isEnabled(44)) onLoadFinished2()
        else {
            if (LoginRegionChecker.isGatewayLoginAvailable()) onExit()
            else onLoading2()
        }
    }

    /**
     * Looks only at counting and ignores the phone length; updateSendCodeButton is the variant
     * that also checks the 11-character rule and sets the color.
     */
    private fun updateSendCodeButtonState() {
        if (counting) {
            sendCodeButton?.isEnabled = false
            sendCodeButton?.isClickable = false
        } else {
            sendCodeButton?.isEnabled = true
            sendCodeButton?.isClickable = true
        }
    }

    override fun onClick(v: View?) {
        val viewId = v?.id

        if (viewId == R.id.btn_sms_code) {
            // When showTipsThen returns true, the request is handed over as a Runnable and not
            // made here; when it returns false, the request runs at once.
            if (showTipsThen(Bundle(), LoginProtocolController.LOGIN_TIPS, object : Runnable {
                    override fun run() {
                        requestSmsCode()
                    }
                })) return
            requestSmsCode()
        } else if (viewId == R.id.btn_login) {
            if (showTipsThen(Bundle(), LoginProtocolController.LOGIN_TIPS, object : Runnable {
                    override fun run() {
                        submitPhoneLogin()
                    }
                })) return
            submitPhoneLogin()
        } else if (viewId == R.id.quick_login) {
            StatsReporter.report(10264)
            // The quick-login click reports 10264, then lets chooseLoginFlow pick the target.
            chooseLoginFlow()
        } else if (viewId == R.id.account_login) {
            StatsReporter.report(10265)
            onLoading2()
        }
    }

    /**
     * The quick-login link and its divider are shown when feature flag 44 is on or gateway login
     * is available, re-checked on every attach.
     */
    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        StatsReporter.report(10262)

        if (FeatureFlags.isEnabled(44) || LoginRegionChecker.isGatewayLoginAvailable()) {
            verticalDivider?.visibility = View.VISIBLE
            quickLoginView?.visibility = View.VISIBLE
        } else {
            verticalDivider?.visibility = View.GONE
            quickLoginView?.visibility = View.GONE
        }

        // Re-adds the watchers that onViewDetachedFromWindow removed.
        phoneEdit?.addTextChangedListener(phoneTextWatcher)
        smsCodeEdit?.addTextChangedListener(smsTextWatcher)
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        phoneEdit?.removeTextChangedListener(phoneTextWatcher)
        smsCodeEdit?.removeTextChangedListener(smsTextWatcher)
    }

    private fun validateVerifyCode(smsCode: String): Boolean {
        // Only emptiness is checked here; the more-than-4-character rule lives in
        // updateLoginButtonState.
        val errorMsg = if (TextUtils.isEmpty(smsCode)) "请输入验证码" else null

        if (errorMsg != null) {
            ToastUtils2.show(errorMsg)
            return false
        }
        return true
    }

    private fun updateSendCodeButton() {
        // Enabling needs exactly 11 characters of untrimmed text, and the color changes along with
        // the state. While counting, the button stays locked.
        if (phoneEdit?.text == null || ((phoneEdit?.text?.length ?: 0) != 11)) {
            sendCodeButton?.isClickable = false
            sendCodeButton?.isEnabled = false
            sendCodeButton?.setTextColor(Color.parseColor("#BFBFC5"))
        } else {
            sendCodeButton?.isClickable = !counting
            sendCodeButton?.isEnabled = !counting
            sendCodeButton?.setTextColor(Color.parseColor("#FF552E"))
        }
    }

    private fun updateLoginButtonState() {
        // Login is enabled only for exactly 11 characters of phone text and at least 5 characters
        // of code; a 4-character code keeps the button disabled.
        if ((phoneEdit?.text != null) && (phoneEdit?.text?.length ?: 0) == 11 && smsCodeEdit?.text?.length!! > 4) {
            loginButton?.isClickable = true
            loginButton?.isEnabled = true
        } else {
            loginButton?.isClickable = false
            loginButton?.isEnabled = false
        }
    }

    override fun createView(): View? {
        // Inflates with no parent and without attaching, so placing the view is left to the
        // caller.
        return inflateView(null, false)
    }

    override fun onExit2() {
        // Exit is forwarded only to the login presenter.
        mPhoneLoginPresenter.onExit()
    }

    override fun onDetach() {
        // Detaches all four presenters and cancels the voice counter, so the countdown started on
        // a successful send is released here.
        mCodeSenderPresenter.detach()
        mPhoneLoginPresenter.detach()
        mVoiceCodeSenderPresenter.detach()
        mCountDownTimerPresenter.detach()
        voiceCountingInflater.cancel()
    }

    override fun inflateView(container: ViewGroup?, attachToRoot: Boolean): View? {
        val layoutFile = R.layout.loginsdk_dialog_phone_login_view
        // The widgets must be looked up before bindListeners and initPresenters, which both rely
        // on them; each call assigns a new view.
        view = LayoutInflater.from(activity).inflate(layoutFile, container, attachToRoot)
        phoneEdit = view?.findViewById(R.id.edt_phone)
        smsCodeEdit = view?.findViewById(R.id.edt_sms_code)
        sendCodeButton = view?.findViewById(R.id.btn_sms_code)
        loginButton = view?.findViewById(R.id.btn_login)
        quickLoginView = view?.findViewById(R.id.quick_login)
        verticalDivider = view?.findViewById(R.id.vertical_divider_line)
        accountLoginView = view?.findViewById(R.id.account_login)

        bindListeners()
        initPresenters()
        return view
    }

    private fun validatePhoneNumber(phoneNumber: String): Boolean {
        // Empty input and a number failing UserUtils.isMobileNum each get their own toast, and the
        // first failing check decides which is shown.
        val errorMsg = if (TextUtils.isEmpty(phoneNumber)) "请输入手机号" else if (!UserUtils.isMobileNum(phoneNumber)) "请输入正确的手机号" else null

        if (errorMsg != null) {
            ToastUtils2.show(errorMsg)
            return false
        }
        return true
    }

    companion object {
        private const val TAG3 = "PhoneLoginView"
        /**
         * Matches COUNTDOWN_MILLIS (60 s is 60000 ms); the voice target tick is computed against
         * this value.
         */
        private const val SMS_COUNTDOWN_SECONDS = 60L
        private const val COUNTDOWN_MILLIS = 60000L
        const val CACHE_KEY = "cache_key_phone_view"
    }
}
