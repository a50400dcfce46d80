/*
 * Inflates the username-and-password login form, registers itself as click listener for its
 * widgets, and hands credential submission to an AccountLoginPresenter. inflateView is the entry
 * point: it looks up the widgets, binds listeners and creates the presenter. The presenter's
 * result callback ends loading and then either reports success or shows a toast. While the view is
 * attached, text watchers keep the login button enabled only for plausible input lengths, and a
 * checkbox switches password visibility; detaching removes both. Submitting checks the network,
 * validates the trimmed inputs, stores the username and then starts the presenter call.
 */
package com.dortefen.loginsdk.activity.view

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.dortefen.loginsdk.R
import com.dortefen.loginsdk.activity.UserUtils
import com.dortefen.loginsdk.config.ConfigUtil
import com.dortefen.loginsdk.stats.StatsReporter
import com.dortefen.loginsdk.internal.FeatureFlags
import com.dortefen.loginsdk.internal.LoginRegionChecker
import com.dortefen.loginsdk.login.AccountLoginPresenter
import com.dortefen.loginsdk.model.PassportCommonBean
import com.dortefen.loginsdk.mvp.UIAction
import com.dortefen.loginsdk.prefs.LoginPrefs
import com.dortefen.loginsdk.utils.DeviceUtils
import com.dortefen.loginsdk.utils.LoginProtocolController
import com.dortefen.loginsdk.utils.NetworkUtils
import com.dortefen.loginsdk.utils.ToastUtils2
import com.dortefen.loginsdk.views.LoginAutoClearEditView
import java.io.UnsupportedEncodingException

class AccountLoginView internal constructor(activity: Activity) : BaseLoginView(activity) {

    companion object {
        const val CACHE_KEY = "cache_key_account_view"
    }

    /**
     * All widget references stay null until inflateView runs, and each stays null if the layout
     * lacks its id.
     */
    private var usernameInput: LoginAutoClearEditView? = null
    private var passwordInput: LoginAutoClearEditView? = null
    private var loginButton: Button? = null
    private var phoneLoginView: TextView? = null
    private var quickLoginView: TextView? = null
    private var separatorLine: View? = null
    private var toggleContainer: View? = null
    private var toggleCheckBox: CheckBox? = null

    /**
     * Replaced by a new instance in initPresenter on every inflation; onExit2 and onDetach forward
     * to it only when it exists.
     */
    private var presenter: AccountLoginPresenter? = null
    /**
     * Inflates without a parent, so the caller is responsible for attaching the returned view.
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
     * Routes clicks from the four widgets registered in bindListeners by view id; any other id is
     * ignored.
     */
    public override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_login -> {
                val bundle = Bundle()
                // If showTipsThen returns true, submission is left to it, with submitAccountLogin
                // passed as the Runnable; otherwise login is submitted directly below.
                if (showTipsThen(bundle, LoginProtocolController.LOGIN_TIPS, Runnable { this.submitAccountLogin() })) {
                    return
                }
                submitAccountLogin()
            }
            R.id.phone_login -> {
                // 手机登录
                StatsReporter.report(10274L)
                switchToOtherLogin()
            }
            R.id.quick_login -> {
                StatsReporter.report(10273L)
                startLogin()
            }

            R.id.toggleContainer -> {
                // A click anywhere in the container flips the checkbox, which in turn fires
                // passwordVisibilityListener while that listener is registered.
                val isChecked = toggleCheckBox?.isChecked ?: false
                // 切换密码可见性
                toggleCheckBox?.isChecked = !isChecked
            }
        }
    }

    override fun onViewAttachedToWindow(view: View) {
        super.onViewAttachedToWindow(view)
        StatsReporter.report(10271L)
        // The quick login entry and its separator are shown when flag 44 is enabled or gateway
        // login is available, and hidden otherwise.
        if (FeatureFlags.isEnabled(44) || LoginRegionChecker.isGatewayLoginAvailable()) {
            separatorLine?.visibility = View.VISIBLE
            quickLoginView?.visibility = View.VISIBLE
        } else {
            separatorLine?.visibility = View.GONE
            quickLoginView?.visibility = View.GONE
        }

        // 在视图附加到窗口时重新注册监听器
        usernameInput?.addTextChangedListener(usernameWatcher)
        passwordInput?.addTextChangedListener(passwordWatcher)

        toggleCheckBox?.setOnCheckedChangeListener(passwordVisibilityListener)
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)

        // 在视图从窗口分离时移除监听器
        usernameInput?.removeTextChangedListener(usernameWatcher)
        passwordInput?.removeTextChangedListener(passwordWatcher)

        toggleCheckBox?.setOnCheckedChangeListener(null)
    }

    /**
     * Rebinds every widget field and builds a new presenter each time it is called; parent and
     * attachToRoot go straight to the inflater.
     */
    override fun inflateView(parent: ViewGroup?, attachToRoot: Boolean): View? {
        val inflater = LayoutInflater.from(activity)
        view = inflater.inflate(
            R.layout.loginsdk_dialog_account_login_view,
            parent,
            attachToRoot
        )

        usernameInput = view?.findViewById(R.id.login_username)
        passwordInput = view?.findViewById(R.id.login_password)
        loginButton = view?.findViewById(R.id.btn_login)
        phoneLoginView = view?.findViewById(R.id.phone_login)
        quickLoginView = view?.findViewById(R.id.quick_login)
        separatorLine = view?.findViewById(R.id.vertical_seperator_line)
        toggleContainer = view?.findViewById(R.id.toggleContainer)
        toggleCheckBox = view?.findViewById(R.id.toggleCheckBox)

        // 初始化点击监听器
        bindListeners()

        // 初始化presenter
        initPresenter()
        return view
    }

    /**
     * Both watchers re-check the button on every edit of either field, so the button always
     * reflects the current length of both fields.
     */
    private val usernameWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            refreshLoginButtonState()
        }

        override fun afterTextChanged(s: Editable) {}
    }
    private val passwordWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            refreshLoginButtonState()
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * 刷新登录按钮的状态。
     */
    private fun refreshLoginButtonState() {
        // No update is made once the activity is finishing.
        if (activity.isFinishing) {
            return
        }
        // Assumes both inputs exist, which holds once inflateView has found them. Example:
        // username "ab" with a 5-character password leaves the button disabled, and typing a sixth
        // character enables it.
        val usernameLength = usernameInput!!.text!!.length
        if (usernameLength < 2 || passwordInput!!.text!!.length < 6) {
            loginButton?.isClickable = false
            loginButton?.isEnabled = false
        } else {
            loginButton?.isClickable = true
            loginButton?.isEnabled = true
        }
    }

    /**
     * Checked shows the password as plain text; unchecked masks it.
     */
    private val passwordVisibilityListener =
        CompoundButton.OnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                passwordInput?.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                passwordInput?.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }

            // 将光标移到末尾
            val length = passwordInput?.text?.length
            // After the switch, the cursor is moved to the end of the current text.
            if (length != null) {
                passwordInput?.setSelection(length)
            }
        }

    private fun initPresenter() {
        // 监听登录结果
        this.presenter = AccountLoginPresenter(activity)
        this.presenter?.attach(this)
        // The callback's Pair holds the success flag first and an optional response bean second.
        this.presenter?.addLoginResponseAction(object :
            UIAction<Pair<Boolean, PassportCommonBean?>> {
            override fun onUpdateUIElements(
                result: Pair<Boolean, PassportCommonBean?>
            ) {
                onLoadFinished()
                DeviceUtils.hideSoftInputFromWindow(activity)
                if (result.first) {
                    onLoginSuccess()
                } else {
                    // On failure the bean's message is shown, falling back to a generic string
                    // when no bean came back.
                    val msg = if (result.second != null) result.second!!.getMsg() else activity.getString(R.string.login_check_fail)
                    ToastUtils2.show(msg)
                }
            }
        })
    }

    private fun bindListeners() {

        loginButton?.run {
            // The button label is read from the config key UserNameLoginBtn.
            setText(ConfigUtil.getString("UserNameLoginBtn"))
            setOnClickListener(this@AccountLoginView)
        }

        phoneLoginView?.setOnClickListener(this@AccountLoginView)

        quickLoginView?.setOnClickListener(this@AccountLoginView)

        toggleContainer?.setOnClickListener(this@AccountLoginView)

        usernameInput?.run {
            addTextChangedListener(usernameWatcher)
            // Replaces any input filters set in the layout with the single UserUtils filter.
            filters = arrayOf(UserUtils.filter)
        }

        passwordInput?.apply {
            addTextChangedListener(passwordWatcher)
        }
    }

    private fun submitAccountLogin() {
        // The keyboard is hidden before any check, so it closes even when the network check fails.
        DeviceUtils.hideSoftInputFromWindow(passwordInput?.context, passwordInput)
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils2.showRes(R.string.net_unavailable_exception_msg)
            return
        }

        StatsReporter.report(10272L)
        // Trimming drops every character at or below space, so leading and trailing control
        // characters go as well; a null input's text becomes the string "null".
        val username = (usernameInput?.text).toString().trim { it <= ' ' }
        val password = (passwordInput?.text).toString().trim { it <= ' ' }
        if (validateCredentials(username, password)) {
            DeviceUtils.hideSoftInputFromWindow(this.activity)
            // The username is saved before the request is made, so it is kept even if login then
            // fails.
            LoginPrefs.setLastUsername(username)
            // onLoading pairs with the onLoadFinished call in the presenter callback.
            onLoading()
            presenter?.loginWithAccountPassword(username, password)
        }
    }

    private fun startLogin() {
        // Flag 44 takes precedence over gateway availability, and switching to another login
        // method is the fallback when neither applies.
        if (FeatureFlags.isEnabled(44)) {
            onLoadFinished2()
        } else if (LoginRegionChecker.isGatewayLoginAvailable()) {
            onExit()
        } else {
            switchToOtherLogin()
        }
    }

    /**
     * Returns true only when both inputs pass. On failure, one toast is shown for the first rule
     * broken, and username rules are checked before password rules.
     */
    fun validateCredentials(username: String, password: String): Boolean {
        try {
            var toastMsg: String? = null
            if (TextUtils.isEmpty(username)) {
                toastMsg = activity.getString(R.string.login_check_format_5)
            } else if (username.toByteArray(charset("GBK")).size > 50) {
                toastMsg = activity.getString(R.string.login_check_1)
            } else if (username.toByteArray(charset("GBK")).size < 2) {
                toastMsg = activity.getString(R.string.login_check_2)
            } else if (UserUtils.hasIllegalCode(username)) {
                toastMsg = activity.getString(R.string.login_check_3)
            }

            if (toastMsg != null) {
                ToastUtils2.show(toastMsg)
                return false
            }

            if (TextUtils.isEmpty(password)) {
                toastMsg = activity.getString(R.string.reg_check_format_6)
            } else if (password.length < 6 || password.length > 16) {
                toastMsg = activity.getString(R.string.login_check_4)
            }

            if (toastMsg == null) {
                //通过校验
                return true
            }
            ToastUtils2.show(toastMsg)
        } catch (e: UnsupportedEncodingException) {
            return false
        }
        return false
    }
}
