/*
 * Builds the login dialog shell, which holds a swappable page area, a protocol-agreement checkbox
 * with its tips, third-party login icons, a loading overlay and a close button. createView
 * inflates the layout and binds every field, so it must run before any other method touches the
 * lateinit checkbox. Tapping an icon goes through onClick and operateWithProtocolCheck to
 * requireProtocol. If the box is unchecked, a ProtocolDialog shows first and startRequest is
 * deferred until confirm. startRequest checks the network, notifies operateListener, shows the
 * loading overlay and hands a new Request to ThirdManager. thirdLoginCallback then hides the
 * overlay and shows a toast on failure.
 */
package com.dortefen.loginsdk.activity.view

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.loginsdk.R
import com.dortefen.loginsdk.activity.IPageAction
import com.dortefen.loginsdk.external.Request
import com.dortefen.loginsdk.internal.PassportCallback
import com.dortefen.loginsdk.model.PassportCommonBean
import com.dortefen.loginsdk.reqparams.WubaSetting
import com.dortefen.loginsdk.thirdapi.IThirdLoginCallback
import com.dortefen.loginsdk.thirdapi.ThirdManager
import com.dortefen.loginsdk.thirdapi.qqauth.QQAuthClient
import com.dortefen.loginsdk.thirdapi.wxauth.WXAuth
import com.dortefen.loginsdk.utils.LoginProtocolController
import com.dortefen.loginsdk.utils.NetworkUtils
import com.dortefen.loginsdk.utils.ToastUtils2
import com.dortefen.loginsdk.views.ProtocolDialog
import com.dortefen.loginsdk.views.base.NativeLoadingLayout
import com.dortefen.loginsdk.views.base.RecycleImageView
import com.dortefen.wmda.autobury.WmdaAgent

/**
 * 登录弹窗外层视图：负责第三方登录按钮与协议校验逻辑。
 */
class BaseLoginView2(
    private val request: Request,
    private val activity: Activity?
) : IPageAction, View.OnClickListener {
    /**
     * Read from request params in createView and applied only when non-empty, so otherwise the
     * layout's own title text stays.
     */
    private var title: String? = null
    /**
     * True only when the request param equals 1 and the global social-login setting is on; when
     * false, updateViews hides the whole third-party panel.
     */
    private var socialEntranceEnabled = false

    private var titleView: TextView? = null
    /**
     * Assigned in createView, so setContentView and requireProtocol throw if called before it.
     */
    private lateinit var protocolCheckBox: CheckBox
    private var protocolTextView: TextView? = null
    var contentContainer: LinearLayout? = null

    private var protocolContainer: LinearLayout? = null
    private var loadingLayout: NativeLoadingLayout? = null
    private var wxLoginIcon: RecycleImageView? = null
    private var qqLoginIcon: RecycleImageView? = null
    private var sinaLoginIcon: RecycleImageView? = null
    private var thirdPanel: View? = null

    /**
     * Both listeners are set by the owning manager: the close button click is forwarded to
     * closeClickListener, and operateListener receives the operate code before each third-party
     * request.
     */
    var closeClickListener: View.OnClickListener? = null
    var operateListener: ResultListener? = null

    /**
     * A toast appears only for a failed login while the activity is still alive, but the loading
     * overlay is hidden on success and failure alike.
     */
    private val thirdLoginCallback = object : IThirdLoginCallback {
        override fun onFinish(success: Boolean, msg: String?) {
            val current = activity
            if (current != null && !current.isFinishing && !success) {
                ToastUtils2.showToast(msg)
            }
            onLoadFinished()
        }
    }

    /**
     * Each finish callback ends by hiding the loading overlay.
     */
    private val passportCallback = object : PassportCallback() {
        override fun onLoginFinished(success: Boolean, msg: String, passportCommonBean: PassportCommonBean) {
            super.onLoginFinished(success, msg, passportCommonBean)
            onLoadFinished()
        }

        override fun onVerifyFinished(success: Boolean, msg: String, passportCommonBean: PassportCommonBean) {
            onLoadFinished()
        }

        override fun onBindFinished(success: Boolean, msg: String, passportCommonBean: PassportCommonBean) {
            super.onBindFinished(success, msg, passportCommonBean)
            onLoadFinished()
        }
    }

    /**
     * The QQ and WeChat icons are hidden when no client is injected, and the Weibo icon is always
     * hidden.
     */
    private fun updateViews() {
        protocolContainer?.visibility = View.VISIBLE
        showTips(Bundle(), LoginProtocolController.LOGIN_TIPS)

        if (!QQAuthClient.isInject()) {
            qqLoginIcon?.visibility = View.GONE
        }

        if (!WXAuth.isInject()) {
            wxLoginIcon?.visibility = View.GONE
        }

        sinaLoginIcon?.visibility = View.GONE
        if (!socialEntranceEnabled) {
            thirdPanel?.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(title)) {
            titleView?.text = title
        }
    }

    fun createView(): View? {
        val view =
            LayoutInflater.from(activity).inflate(R.layout.loginsdk_dialog_base_login_view, null)
        view?.apply {
            titleView = findViewById(R.id.login_dialog_title)
            protocolCheckBox = findViewById(R.id.login_dialog_protocol_check)
            protocolTextView = findViewById(R.id.login_dialog_protocol_txt)

            contentContainer = findViewById(R.id.login_dialog_container)

            loadingLayout = findViewById(R.id.loading_dialog_content_layout)
            protocolContainer = findViewById(R.id.login_dialog_protocol_container)

            wxLoginIcon = findViewById(R.id.wx_login_icon)
            wxLoginIcon?.setOnClickListener(this@BaseLoginView2)

            qqLoginIcon = findViewById(R.id.qq_login_icon)
            qqLoginIcon?.setOnClickListener(this@BaseLoginView2)

            sinaLoginIcon = findViewById(R.id.sina_login_icon)
            sinaLoginIcon?.setOnClickListener(this@BaseLoginView2)

            thirdPanel = findViewById(R.id.third_panel)
            // For example, a param of 1 with social login enabled gives true, while any other
            // value gives false.
            socialEntranceEnabled =
                request.params.getInt("com.dortefen:loginsdk:is_social_entrance_enable") == 1 &&
                        WubaSetting.isSocialLoginEnabled()
            title = request.params.getString("com.dortefen:loginsdk:web_jump_title")

            findViewById<View>(R.id.user_close).setOnClickListener(this@BaseLoginView2)
            // Must follow the assignments above, because it reads socialEntranceEnabled and title.
            updateViews()
            addOnAttachStateChangeListener(AttachStateListener())
        }
        return view
    }

    /**
     * If createView has not run, the container is null and the check returns false without reading
     * the lateinit checkbox.
     */
    fun isProtocolChecked(): Boolean {
        val container = protocolContainer
        return container != null && container.visibility == View.VISIBLE && protocolCheckBox.isChecked
    }

    /**
     * The click is reported to WmdaAgent before dispatch, for every view including the close
     * button.
     */
    override fun onClick(v: View?) {
        WmdaAgent.onViewClick(v)
        val viewId = v?.id
        when {
            // 11: 微信登录
            viewId == R.id.wx_login_icon -> {
                operateWithProtocolCheck(11)
            }

            // 25: 新浪微博登录
            viewId == R.id.sina_login_icon -> {
                operateWithProtocolCheck(25)
            }

            // 24: QQ 登录
            viewId == R.id.qq_login_icon -> {
                operateWithProtocolCheck(24)
            }

            viewId == R.id.user_close -> {
                closeClickListener?.onClick(v)
            }
        }
    }

    override fun onLoadFinished() {
        if (loadingLayout != null) {
            loadingLayout?.visibility = View.GONE
        }
    }

    override fun onLoading() {
        if (loadingLayout != null) {
            loadingLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * For example, with the box unchecked, tapping WeChat opens the dialog; confirming checks the
     * box and, if continueAfterConfirm is set, runs startRequest(11).
     */
    private fun operateWithProtocolCheck(operate: Int) {
        if (requireProtocol(Bundle(), LoginProtocolController.LOGIN_TIPS, Runnable { startRequest(operate) })) {
            return
        }
        startRequest(operate)
    }

    /**
     * A null view is ignored. Swapping pages resets the agreement to unchecked and re-renders the
     * tips, so each page asks for consent again.
     */
    fun setContentView(view: View?) {
        if (view != null) {
            contentContainer?.removeAllViews()
            contentContainer?.addView(view)
            protocolCheckBox.isChecked = false
            showTips(Bundle(), LoginProtocolController.LOGIN_TIPS)
        }
    }

    fun setThirdPanelVisible(visible: Boolean) {
        thirdPanel?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A new LoginProtocolController renders the tips into protocolTextView on each call.
     */
    fun showTips(params: Bundle, flag: Int) {
        LoginProtocolController().parseCompact(params, protocolTextView, flag)
    }

    /**
     * The network check comes first, so when offline neither the listener nor the loading overlay
     * is triggered. The overlay is shown before the handoff so that thirdLoginCallback can hide
     * it.
     */
    private fun startRequest(operate: Int) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils2.showToast(R.string.net_unavailable_exception_msg)
            return
        }

        operateListener?.onResult(operate)
        // The new Request carries only the operate code, not this view's own request params.
        val req = Request.Builder().setOperate(operate).create()
        onLoading()
        ThirdManager.getInstance().handleThirdRequest(req, thirdLoginCallback)
    }

    /**
     * Returns true when a dialog was shown, and the caller must then not proceed; it returns false
     * when the user has already agreed. On cancel the box stays unchecked and onAccept never runs.
     */
    fun requireProtocol(params: Bundle, flag: Int, onAccept: Runnable?): Boolean {
        if (!protocolCheckBox.isChecked) {
            ProtocolDialog(activity, params, flag, object : ProtocolDialog.ConfirmCallback {
                override fun confirm() {
                    protocolCheckBox.isChecked = true
                    if (onAccept != null && ProtocolDialog.continueAfterConfirm) {
                        onAccept.run()
                    }
                }

                override fun cancel() {}
            }).show()
            return true
        }
        return false
    }

    class AttachStateListener : View.OnAttachStateChangeListener {

        override fun onViewAttachedToWindow(v: View) {
        }

        override fun onViewDetachedFromWindow(v: View) {
        }
    }
}
