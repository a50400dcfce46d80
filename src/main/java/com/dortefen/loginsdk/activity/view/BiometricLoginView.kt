/*
 * Shows the biometric login page. inflateView builds the layout, wires the two clickable views and
 * creates a BiometricUIPresenter attached to this page. Each time the view is attached to a
 * window, the first stored biometric user is loaded to fill in the name and the button label. The
 * login button goes through showTipsThen before the presenter's biometric login starts; the login
 * result either finishes the activity or shows a toast and may leave the page. isRealDoLogin
 * records that a login was started, so that cancelling and detaching also cancel the verification.
 */
package com.dortefen.loginsdk.activity.view

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.dortefen.loginsdk.R
import com.dortefen.loginsdk.biometric.BiometricDialogAction
import com.dortefen.loginsdk.biometric.BiometricPresenter
import com.dortefen.loginsdk.biometric.BiometricUIPresenter
import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean
import com.dortefen.loginsdk.internal.LoginRegionChecker
import com.dortefen.loginsdk.log.LOGGER
import com.dortefen.loginsdk.model.PassportCommonBean
import com.dortefen.loginsdk.mvp.UIAction
import com.dortefen.loginsdk.storage.BiometricDataStore
import com.dortefen.loginsdk.task.callback.ICallback
import com.dortefen.loginsdk.stats.EventBuilder
import com.dortefen.loginsdk.stats.StatsReporter
import com.dortefen.loginsdk.utils.LoginProtocolController
import com.dortefen.loginsdk.utils.NetworkUtils
import com.dortefen.loginsdk.utils.ToastUtils2

/**
 * 类描述：生物识别登录界面
 */
class BiometricLoginView(activity: Activity) : BaseLoginView(activity) {
    private var biometricUIPresenter: BiometricUIPresenter? = null
    private var userNameView: TextView? = null
    private var userBean: UserBiometricBean? = null
    private var isRealDoLogin = false

    /**
     * 创建BiometricPresenter
     *
     */
    private fun setBiometricPresenter() {
        biometricUIPresenter = BiometricUIPresenter(activity)
        biometricUIPresenter?.attach(this)
        biometricUIPresenter?.setIBiometricDialogAction(object :
            BiometricDialogAction {
            override fun onCancel() {
                handleCancel()
            }

            override fun onTryAgain() {
                requestLoginWithPrompt()
            }

            override fun onOtherLogin() {}

            override fun onDismiss() {}
        })
        biometricUIPresenter?.addLoginActionWith(UIAction<Pair<Boolean, PassportCommonBean>> {
            // Once the activity is finishing, no loading state or toast is touched.
            if (isActivityFinishing) return@UIAction
            onLoadFinished()
            // Only a pair whose first value is true and whose response code is 0 closes the page;
            // every other result reaches the toast below.
            if (it.first) {
                if (it.second != null) {
                    if (it.second?.code == 0) {
                        if (!isActivityFinishing) {
                            onLoginSuccess()
                        }
                        return@UIAction
                    }
                }
            }
            // A missing response shows "登录失败"; otherwise the server's own msg is shown.
            val msg = if (it.second != null) it.second?.msg else "登录失败"
            ToastUtils2.showToast(msg)
            // A code flagged by either invalid check leaves the page through handleCancel after
            // the toast.
            if (it.second != null && BiometricPresenter.isServerBiometricInvalid(it.second?.code)) {
                handleCancel()
                return@UIAction
            }
            if (it.second != null && BiometricPresenter.isBiometricInvalidCode(it.second?.code)) {
                handleCancel()
            }
        })
    }

    private fun bindViews() {
        view?.findViewById<View?>(R.id.other_login_tv)?.setOnClickListener(this)
        biometricButton = view?.findViewById(R.id.biometric_login_btn)
        biometricButton?.setOnClickListener(this)
    }

    private fun requestLoginWithPrompt() {
        // When showTipsThen returns true, the login is left to the runnable passed along with the
        // tips; when it returns false, the login starts at once.
        val successfullyFired = showTipsThen(
            Bundle(),
            LoginProtocolController.LOGIN_TIPS,
            Runnable { doBiometricLoginClick() })
        if (successfullyFired) {
            return
        }
        doBiometricLoginClick()
    }

    private fun loadBiometricUser() {
        BiometricDataStore.getInstance().queryAllBiometric(1, object :
            ICallback<List<UserBiometricBean?>>() {
            override fun call(users: List<UserBiometricBean?>?) {
                // A null or empty list means there is no user to log in, so the page is left
                // straight away.
                if (users.isNullOrEmpty()) {
                    handleCancel()
                    return
                }
                userBean = users[0]
                // For example, a bean with an empty mobile and a userName shows the userName.
                userNameView?.setText(getUserName(userBean))
                // 生物识别类型 2 为面容ID
                val strType = if (userBean?.biometricType == 2) {
                    "面容ID登录"
                } else {
                    "指纹登录"
                }
                biometricButton?.setText(strType)
                // Sends the user's biometric type as a string under the bioType key.
                userBean?.let { reportBioEvent(10256L, it.biometricType) }
            }
        })
    }


    override fun onDetach() {
        // The presenter is always detached, but the verification and its tasks are cancelled only
        // if a login was actually started.
        biometricUIPresenter?.detach()
        if (isRealDoLogin) {
            biometricUIPresenter?.cancelBiometricVerify()
            biometricUIPresenter?.removeBiometricAllTask()
        }
    }

    private fun getUserName(userBean: UserBiometricBean?): String? {
        var userName: String? = null
        // An empty or null mobile falls back to userName; a null bean gives null.
        userName = if (TextUtils.isEmpty(userBean?.mobile)) {
            userBean?.userName
        } else {
            userBean?.mobile
        }
        return userName
    }

    private var biometricButton: Button? = null
    private fun doBiometricLoginClick() {
        // Offline, only a toast is shown and no loading state or login starts.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils2.showToastRes(R.string.net_unavailable_exception_msg)
            return
        }
        // userBean stays null until loadBiometricUser has returned a user, so a click that comes
        // earlier is only logged.
        if (userBean != null) {
            onLoading()
            // Set before the login call so that handleCancel and onDetach know there is a
            // verification to cancel.
            isRealDoLogin = true
            userBean?.let { reportBioEvent(10257L, it.biometricType) }
            biometricUIPresenter?.biometricLogin(userBean)
        } else {
            LOGGER.d(TAG, "onClick:没有用户相关指纹数据")
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.other_login_tv) {
            userBean?.let { reportBioEvent(10258L, it.biometricType) }
            handleCancel()
        } else if (id == R.id.biometric_login_btn) {
            requestLoginWithPrompt()
        }
    }

    private fun handleCancel() {
        if (isRealDoLogin) {
            biometricUIPresenter?.cancelBiometricVerify()
        }
        // Exits when gateway login is available; otherwise switches to another login page.
        if (LoginRegionChecker.isGatewayLoginAvailable()) {
            onExit()
        } else {
            switchToOtherLogin()
        }
    }

    override fun onExit2() {
        biometricUIPresenter?.onExit()
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        // Runs on every attach, so a reattached view reloads the user and the labels.
        loadBiometricUser()
    }

    override fun createView(): View? {
        return inflateView(null, false)
    }

    override fun inflateView(parent: ViewGroup?, addToRoot: Boolean): View? {
        // Assigning through the view setter registers this object as the attach listener, which is
        // what triggers loadBiometricUser.
        view = LayoutInflater.from(activity).inflate(
            R.layout.loginsdk_dialog_biometric_login_view,
            parent,
            addToRoot
        )
        userNameView = view?.findViewById(R.id.user_name)
        // bindViews and the presenter setup run after view is set, because both depend on it.
        bindViews()
        setBiometricPresenter()
        return view
    }

    private fun reportBioEvent(eventId: Long, bioType: Int) {
        EventBuilder.create(eventId).put("bioType", bioType.toString()).send()
    }

    private fun reportEvent(eventId: Long) {
        StatsReporter.report(eventId)
    }

    companion object {
        const val CACHE_KEY_BIOMETRIC = "cache_key_biometric_view"
        const val TAG = "BiometricLoginView"
    }
}
