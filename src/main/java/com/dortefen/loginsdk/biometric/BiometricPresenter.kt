/*
 * Runs the biometric enable, verify and login flows for one Activity, tying together the config
 * switch, the BioAuth module, the network API, the local biometric store and the login result
 * channels. Login goes biometricLogin, then the server's initLogin, then biometricVerify with the
 * returned challenge token, then BioAuth.verify, parseBean, handleBiometricResult, and finally
 * doBiometricLogin with the server's direct URL. Enabling first asks the server for a token and
 * then calls BioAuth.open, saving the result through the same handleBiometricResult path. The
 * shared biometricLoginListener is registered on the UserCenter singleton only in doBiometricLogin
 * and removed in onExit and detach. Every outcome is pushed both to UI actions under
 * ACTION_KEY_LOGIN_FINISHED and to RegisterLauncher.
 */
package com.dortefen.loginsdk.biometric

import android.app.Activity
import android.text.TextUtils
import android.util.Pair
import com.dortefen.loginsdk.activity.account.UserLoginBaseActivity
import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean
import com.dortefen.loginsdk.storage.BiometricDataStore
import com.dortefen.loginsdk.external.ILoginCallback
import com.dortefen.loginsdk.stats.EventBuilder
import com.dortefen.loginsdk.stats.StatsReporter
import com.dortefen.loginsdk.internal.RegisterLauncher
import com.dortefen.loginsdk.log.LOGGER
import com.dortefen.loginsdk.login.LoginRxBasePresenter
import com.dortefen.loginsdk.model.BeanUtils
import com.dortefen.loginsdk.model.LoginSDKBeanParser
import com.dortefen.loginsdk.model.PassportCommonBean
import com.dortefen.loginsdk.model.UserCenter
import com.dortefen.loginsdk.mvp.UIAction
import com.dortefen.loginsdk.network.BiometricNetworkApi
import com.dortefen.loginsdk.network.NetworkCallback
import com.dortefen.loginsdk.network.NetworkParser
import com.dortefen.loginsdk.reqparams.PhoneStorage
import com.dortefen.loginsdk.config.ConfigUtil
import com.dortefen.loginsdk.task.callback.ICallback
import com.dortefen.loginsdk.thirdapi.bioauth.BioAuth
import com.dortefen.loginsdk.thirdapi.bioauth.BioAuthBean
import com.dortefen.loginsdk.thirdapi.bioauth.IBioRequestListener
import com.dortefen.loginsdk.thirdapi.bioauth.IBiometricAuthStateListener
import com.dortefen.loginsdk.utils.BiometricErrorUtil
import com.dortefen.loginsdk.utils.ErrorCode

open class BiometricPresenter(activity: Activity) : LoginRxBasePresenter() {
    /**
     * Receives the outcome of UserCenter.biometricLogin; each branch builds a PassportCommonBean,
     * fires the finished UI action with it and notifies RegisterLauncher with the same success
     * flag and message.
     */
    private val biometricLoginListener: UserCenter.DoRequestListener = object : UserCenter.DoRequestListener {

        override fun doRequestSuccess(bean: PassportCommonBean?) {
            LOGGER.d(TAG, "doRequestSuccess")
            var loginRequest = loginRequest
            // A missing request, or one whose operate is anything other than 44, is swapped for a
            // mocked request with operate 44, so the saved operate and the parsed SDK bean always
            // describe operate 44.
            if (loginRequest == null || loginRequest.operate != 44) {
                loginRequest = mockRequest(44)
            }
            // Runs before the activity check, so the operate is persisted even when the activity
            // is gone and nothing else is reported.
            PhoneStorage.saveLoginOperate(loginRequest!!.operate)
            val msg: String = if (bean != null) {
                bean.msg
            } else {
                ErrorCode.getErrorMsg(-114)
            }
            if (!activityValid()) {
                return
            }
            val data = mapLoginData(true, bean)
            callActionWith(ACTION_KEY_LOGIN_FINISHED, data)
            val loginSDKBean = LoginSDKBeanParser.getLoginSDKBean(bean, loginRequest)
            RegisterLauncher.notifyLoginResult(0, true, msg, loginSDKBean)
        }

        // The exception is only logged; callers always see the fixed code -113 with its mapped
        // message, whatever the exception was.
        override fun doRequestWithException(e: java.lang.Exception?) {
            if (e != null) {
                LOGGER.d(TAG, "doRequestWithException:" + e.message)
            }
            val bean = PassportCommonBean()
            val msg: String = ErrorCode.getErrorMsg(-113)
            bean.code = -113
            bean.msg = msg
            if (!activityValid()) {
                return
            }
            val data = mapLoginData(false, bean)
            callActionWith(ACTION_KEY_LOGIN_FINISHED, data)
            val loginRequest = loginRequest ?: mockRequest(44)
            val loginSDKBean = LoginSDKBeanParser.getLoginSDKBean(bean, loginRequest)
            RegisterLauncher.notifyLoginResult(0, false, msg, loginSDKBean)
        }

        override fun doRequestWrong(passportCommonBean: PassportCommonBean) {
            // checkCode runs before the activity check, so it still runs when the screen is
            // already gone.
            checkCode(passportCommonBean)
            val loginRequest = loginRequest ?: mockRequest(44)
            val msg = passportCommonBean.msg
            if (!activityValid()) {
                return
            }
            val data = mapLoginData(false, passportCommonBean)
            callActionWith(ACTION_KEY_LOGIN_FINISHED, data)
            val loginSDKBean = LoginSDKBeanParser.getLoginSDKBean(passportCommonBean, loginRequest)
            RegisterLauncher.notifyLoginResult(0, false, msg, loginSDKBean)
        }
    }

    init {
        this.activity = activity
    }

    // <editor-fold defaultstate="collapsed" desc="仅供校验">
    open fun biometricVerify(sceneId: Int, operate: Int, challengeToken: String, openToken: String, listener: IBiometricAuthStateListener?, callback: ILoginCallback<PassportCommonBean?>?) {
        LOGGER.d(TAG, "biometricVerify: operate$operate")
        BiometricDataStore.getInstance().getByOpenToken(openToken, sceneId, object : ICallback<UserBiometricBean>() {
            override fun call(userBean: UserBiometricBean?) {
                if (userBean != null) {
                    biometricVerify(sceneId, operate, challengeToken, userBean, listener, callback)
                } else {
                    // 本地没有对应的openToken时，也需要上报服务器进行关闭
                    if (operate == 1) {
                        LOGGER.d(TAG, "biometricVerify: false. call server")
                        val openToken = openToken
                        val challengeToken = challengeToken
                        // When operate is 1 the server is asked to close the entry even though
                        // nothing is stored locally, with no listener for its answer.
                        BiometricClose().requestBiometricClose(2, sceneId, openToken, challengeToken, null)
                    }
                    callback?.let { callback1 ->
                        val result = PassportCommonBean()
                        result.code = 2561
                        result.msg = "未开启相关生物指纹"
                        callback1.onResult(result)
                    }
                }
            }
        })
    }

    /**
     * 仅供校验
     *
     * @param operate
     * @param challengeToken
     * @param userBean
     */
    open fun biometricVerify(sceneId: Int, operate: Int, challengeToken: String, userBean: UserBiometricBean?, uiAuthStateListener: IBiometricAuthStateListener?, callback: ILoginCallback<PassportCommonBean?>?) {
        if (!activityValid()) {
            LOGGER.d(TAG, "biometricVerify:activity is unable")
            return
        }
        LOGGER.d(TAG, "biometricVerify private: operate$operate")
        // Because && binds tighter than ||, this rejects a null record or any biometricType other
        // than 1 or 2, reporting -104.
        if (userBean == null || userBean.biometricType != 1 && userBean.biometricType != 2) {
            LOGGER.d(TAG, "biometricVerify private : 参数校验失败")
            if (callback != null) {
                val result = PassportCommonBean()
                result.code = -104
                result.msg = ErrorCode.getErrorMsg(-104)
                callback.onResult(result)
            }
            return
        }
        val statusResult = checkBiometricStatus()
        val canDoBiometric = statusResult.first
        if (canDoBiometric) {
            LOGGER.d(TAG, "biometricVerify this listener hashcode is ")
            BioAuth.verify(sceneId, userBean.biometricType, userBean.biometricToken, challengeToken,
                    object : IBioRequestListener {
                        override fun onResult(bioAuthBean: BioAuthBean?) {
                            val bean: PassportCommonBean = parseBean(userBean.biometricType, bioAuthBean)
                            // handleBiometricResult always hands its own callback null; the parsed
                            // bean is forwarded instead, so callers see the BioAuth result code
                            // even when saving locally did nothing.
                            handleBiometricResult(userBean.biometricType, sceneId, operate, userBean.uid, bean, object : ILoginCallback<PassportCommonBean?> {
                                override fun onResult(result: PassportCommonBean?) {
                                    callback?.onResult( bean)
                                }
                            })
                        }
                    }, uiAuthStateListener)
        } else {
            // The -138 result carries the human-readable reason from checkBiometricStatus, for
            // example the not-enrolled text.
            if (callback != null) {
                val result = PassportCommonBean()
                result.code = -138
                result.msg = statusResult.second
                callback.onResult(result)
            }
            // With operate 1, failing the device check also tells the server to close the entry
            // for this uid.
            if (operate == 1) {
                LOGGER.d(TAG, "biometricVerify:canDoBiometric is false. call server")
                val biometricClose = BiometricClose()
                val uid = userBean.uid
                val challengeToken = challengeToken
                biometricClose.closeBiometric(2, sceneId, uid, challengeToken, null)
            }
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="登录">
    /**
     * 生物指纹登录
     *
     * @param userBean
     * @param listener
     */
    fun biometricLogin(userBean: UserBiometricBean?, listener: IBiometricAuthStateListener) {
        // The same parameter rule as verification: a null record, or a type other than 1 or 2,
        // fails with -104 through the login error path.
        if (userBean == null || userBean.biometricType != 1 && userBean.biometricType != 2) {
            val bean = PassportCommonBean()
            bean.code = -104
            bean.msg = ErrorCode.getErrorMsg(-104)
            callbackLoginError(bean)
            return
        }
        LOGGER.d(TAG, "biometricLogin：biomericType:" + userBean.biometricType)
        val statusResult = BiometricSupport.checkBiometricStatus()
        val canDoBiometric = statusResult.first
        if (canDoBiometric) {
            // The device check must pass before any network call. initLogin plus verification must
            // end in code 0 and a non-empty directUrl for the real login to start.
            biometricInitLogin(userBean, listener, object : ILoginCallback<PassportCommonBean?> {
                override fun onResult(bean: PassportCommonBean?) {
                    val url = bean?.directUrl

                    LOGGER.d(TAG, "biometricInitLogin:call :$url")
                    // A null bean, a nonzero code or an empty directUrl all end in
                    // callbackLoginError, and a null bean becomes -113 there.
                    if (bean == null || bean.code != 0 || TextUtils.isEmpty(url)) {
                        callbackLoginError(bean)
                    } else {
                        doBiometricLogin(url?:"", userBean.biometricType)
                    }
                }
            })
        } else {
            val bean = PassportCommonBean()
            bean.code = -138
            bean.msg = statusResult.second
            callbackLoginError(bean)
        }
    }

    open fun addLoginActionWith(action: UIAction<Pair<Boolean, PassportCommonBean>>) {
        super.addActionWith(ACTION_KEY_LOGIN_FINISHED, action)
    }

    /**
     * Asks the server to start a biometric login. Only a challenge answer with action 2 and
     * challengeId 4 yields a token to verify locally; anything else is passed straight back.
     */
    private fun biometricInitLogin(userBean: UserBiometricBean, listener: IBiometricAuthStateListener?, callBack: ILoginCallback<PassportCommonBean?>?) {
        BiometricNetworkApi.initLogin(userBean, object : NetworkCallback<PassportCommonBean?>() {
            override fun onSuccess(bean: PassportCommonBean?) {
                var token = ""
                if (bean != null &&
                        bean.actionBean != null &&
                        bean.actionBean?.action == 2 &&
                        bean.actionBean?.challengeId == 4) {
                    token = bean.challengeToken
                }
                if (!TextUtils.isEmpty(token)) {
                    // Operate 3 is nonzero, so the later save updates mobile and userName but
                    // keeps the stored biometric token.
                    biometricVerify(userBean.biometricSceneId, 3, token, userBean, listener, object : ILoginCallback<PassportCommonBean?> {
                        override fun onResult(bean: PassportCommonBean?) {
                            if (bean != null && bean.code == 0) {
                                // Event 10248 is sent only after verification returns code 0,
                                // tagged with the biometric type.
                                reportBioEvent(10248L, userBean.biometricType)
                                callBack?.onResult(bean)
                            } else {
                                // Verification failures are reported here directly, so callBack is
                                // not called for them.
                                callbackLoginError(bean)
                            }
                        }
                    })
                } else {
                    val code = bean?.code
                    // Codes 2561 and 2562 mean the server no longer accepts this entry, so the
                    // local record for this uid and scene is deleted before the bean is returned.
                    if (isServerBiometricInvalid(code)) {
                        LOGGER.d(TAG, "biometricLogin:biometricLoginInit start delete uid:" + userBean.uid)
                        BiometricDataStore.getInstance().deleteByUid(userBean.uid, userBean.biometricSceneId, object : ICallback<Boolean>() {
                            override fun call(result: Boolean?) {
                                callBack?.onResult(bean)
                            }
                        })
                    } else {
                        callBack?.onResult(bean)
                    }
                }
            }

            override fun onError(e: java.lang.Exception) {
                LOGGER.d(TAG, "biometricInitLogin:", e)
                // A network error yields null, which biometricLogin turns into -113 through
                // callbackLoginError.
                callBack?.onResult(null)
            }

        }).execute()
    }

    /**
     * 回调登录失败结果
     *
     * @param passportCommonBean
     */
    private fun callbackLoginError(passportCommonBean: PassportCommonBean?) {
        LOGGER.d(TAG, "callbackLoginError:")
        if (!activityValid()) {
            return
        }
        // With no real request, a mocked operate-44 request is used so the SDK bean can still be
        // built.
        val loginRequest = loginRequest ?: mockRequest(44)
        var bean = passportCommonBean
        var msg: String
        // A null bean is replaced by a fresh one with code -113 and its mapped message, so
        // receivers never get null.
        if (bean != null) {
            msg = bean.msg
        } else {
            bean = PassportCommonBean()
            msg = ErrorCode.getErrorMsg(-113)
            bean.code = -113
            bean.msg = msg
        }
        if (!activityValid()) {
            return
        }
        val data = mapLoginData(false, bean)
        callActionWith(ACTION_KEY_LOGIN_FINISHED, data)
        val loginSDKBean = LoginSDKBeanParser.getLoginSDKBean(bean, loginRequest)
        RegisterLauncher.notifyLoginResult(0, false, msg, loginSDKBean)
    }

    /**
     * The listener must be registered before biometricLogin is started, otherwise its success or
     * failure callback has no receiver.
     */
    private fun doBiometricLogin(directUrl: String, biometricType: Int) {
        val userInstance = UserCenter.getInstance()
        userInstance.addLoginRequestListener(biometricLoginListener)
        userInstance.biometricLogin(directUrl, biometricType)
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="开启">
    open fun biometricOpen(sceneId: Int, biometricType: Int, listener: IBiometricAuthStateListener?, callback: ILoginCallback<PassportCommonBean?>?) {
        if (!activityValid()) {
            LOGGER.d(TAG, "openBiometric：Activity is null")
            return
        }
        LOGGER.d(TAG, "biometricOpen：biomericType:$biometricType biometricSceneId $sceneId")
        if (biometricType != 1 && biometricType != 2) {
            //非人脸和指纹，回调：参数校验失败（错误码-104）
            if (callback != null) {
                val passportCommonBean = PassportCommonBean()
                passportCommonBean.code = -104
                passportCommonBean.msg = ErrorCode.getErrorMsg(-104)
                callback.onResult(passportCommonBean)
            }
            return
        }
        // 先到后台获取token，再开启
        BiometricNetworkApi.open(sceneId, object : NetworkCallback<PassportCommonBean?>() {
            override fun onSuccess(bean: PassportCommonBean?) {
                // A missing or empty token is not treated as an error here; the server bean,
                // possibly null, is returned as is.
                if (bean != null && !TextUtils.isEmpty(bean.token)) {
                    biometricOpen(sceneId, biometricType, bean.token, listener, callback)
                } else {
                    callback?.onResult(bean)
                }
            }

            override fun onError(e: Exception) {
                if (callback != null) {
                    val passportCommonBean = PassportCommonBean()
                    // Any network exception is reported as -116 with its mapped message.
                    passportCommonBean.code = -116
                    passportCommonBean.msg = ErrorCode.getErrorMsg(-116)
                    callback.onResult(passportCommonBean)
                }
            }
        }).execute()
    }

    /**
     * 请求openToken 后调用
     *
     * @param sceneId
     * @param biometricType
     * @param challengeToken
     * @param authStateListener
     * @param callBack
     */
    open fun biometricOpen(sceneId: Int, biometricType: Int, challengeToken: String, authStateListener: IBiometricAuthStateListener?, callBack: ILoginCallback<PassportCommonBean?>?) {
        if (!activityValid()) {
            LOGGER.d(TAG, "openBiometric：Activity is null")
            return
        }
        LOGGER.d(TAG, "openBiometric：biomericType:$biometricType")
        //非人脸和指纹，回调：参数校验失败（错误码-104）
        if (biometricType != 1 && biometricType != 2) {
            callBack?.let {
                val passportCommonBean = PassportCommonBean()
                passportCommonBean.code = -104
                passportCommonBean.msg = ErrorCode.getErrorMsg(-104)
                it.onResult(passportCommonBean)
            }
            return
        }
        val statusResult = checkBiometricStatus()
        val canDoBiometric = statusResult.first
        if (canDoBiometric) {
            LOGGER.d(TAG, "biometricOpen ")
            BioAuth.open(sceneId, biometricType, challengeToken, object : IBioRequestListener {
                override fun onResult(bioAuthBean: BioAuthBean?) {
                    val bean = parseBean(biometricType, bioAuthBean)
                    handleBiometricResult(biometricType, sceneId, 0, null, bean, object : ILoginCallback<PassportCommonBean?> {
                        override fun onResult(result: PassportCommonBean?) {
                            // As in verification, the parsed bean rather than the save result
                            // reaches the caller.
                            callBack?.onResult( bean)
                        }
                    })
                }
            }, authStateListener)
        } else {
            if (callBack != null) {
                val result = PassportCommonBean()
                result.code = -138
                result.msg = statusResult.second
                callBack.onResult(result)
            }
        }
    }
    // </editor-fold>

    /**
     * 处理返回结果
     *
     * @param operate  0 开启，其它为校验
     * @param mUserId  当前账户
     * @param parseBean 验证结果
     */
    private fun handleBiometricResult(biometricType: Int, biometricSceneId: Int, operate: Int, mUserId: String?, parseBean: PassportCommonBean, callback: ILoginCallback<PassportCommonBean?>?) {
        if (parseBean.code == 0) {
            val userBean = BeanUtils.convertBean(parseBean)
            val saver: ICallback<UserBiometricBean?>
            if (userBean != null) {
                userBean.biometricType = biometricType
                userBean.biometricSceneId = biometricSceneId
                LOGGER.d(TAG, "onResult: mUserId :$mUserId")
                var uid = mUserId
                if (TextUtils.isEmpty(uid)) {
                    uid = userBean.uid
                }
                LOGGER.d(TAG, "onResult: uid :$uid")
                // Event 10226 carries the current bioCount from PhoneStorage as a string.
                EventBuilder.create(10226L).put("bioCount", PhoneStorage.getBioCount().toString() + "").send()
                saver = BiometricBeanSaver(userBean, callback, operate)
                // The saver receives the existing record for this uid and scene, or null, and
                // decides between insert and update.
                BiometricDataStore.getInstance().getByUid(uid, biometricSceneId, saver)
            } else {
                LOGGER.d(TAG, "onResult:")
                callback?.onResult( null)
            }
        } else {
            LOGGER.d(TAG, "onResult:parseBean is null or is not ok")
            callback?.onResult( null)
        }
    }

    /**
     * 保存数据到本地数据库
     */
    class BiometricBeanSaver internal constructor(private val userBean: UserBiometricBean, private val callback: ILoginCallback<PassportCommonBean?>?, private val operate: Int) : ICallback<UserBiometricBean?>() {

        override fun call(bean: UserBiometricBean?) {
            if (bean == null) {
                LOGGER.d(TAG, "onResult:getUserBiometricByUid bean is null, start insert")
                BiometricDataStore.getInstance().insert(userBean, object : ILoginCallback<PassportCommonBean?> {
                    override fun onResult(bean: PassportCommonBean?) {
                        callback?.onResult( null)
                    }
                })
            } else {
                LOGGER.d(TAG, "onResult:getUserBiometricByUid bean is not null")
                if (operate == 0) {
                    // The mobile is always overwritten, with an empty string when the new value is
                    // empty; userName changes only when a new one is given.
                    bean.mobile = if (!TextUtils.isEmpty(userBean.mobile)) {
                        userBean.mobile
                    } else {
                        ""
                    }
                    if (!TextUtils.isEmpty(userBean.userName)) {
                        bean.userName = userBean.userName
                    }
                    // Only enabling (operate 0) replaces the stored biometric token; verification
                    // keeps the one already saved.
                    if (!TextUtils.isEmpty(userBean.biometricToken)) {
                        bean.biometricToken = userBean.biometricToken
                    }
                } else {
                    bean.mobile = if (!TextUtils.isEmpty(userBean.mobile)) {
                        userBean.mobile
                    } else {
                        ""
                    }
                    if (!TextUtils.isEmpty(userBean.userName)) {
                        bean.userName = userBean.userName
                    }
                }
                LOGGER.d(TAG, "onResult:getUserBiometricByUid bean is not null, start update")
                BiometricDataStore.getInstance().update(bean, object : ILoginCallback<PassportCommonBean?> {
                    override fun onResult(bean: PassportCommonBean?) {
                        callback?.onResult( null)
                    }
                })
            }
        }
    }

    /**
     * 解析验证结果，校验code，错误msg
     *
     * @param bioAuthBean
     * @return
     */
    private fun parseBean(biometricType: Int, bioAuthBean: BioAuthBean?): PassportCommonBean {
        LOGGER.d(TAG, "parseBean：开始解析数据")
        var bean = PassportCommonBean()
        // Fallback messages: type 1 gets the fingerprint failure text, type 2 the face text, any
        // other type a generic one.
        val msg: String = when (biometricType) {
            1 -> {
                "指纹验证失败"
            }
            2 -> {
                "人脸验证失败"
            }
            else -> {
                "生物特征验证失败"
            }
        }

        if (bioAuthBean != null) {
            if (!TextUtils.isEmpty(bioAuthBean.dataJson)) {
                LOGGER.d(TAG, "parseBean:jsonData")
                try {
                    val jsonData: String = bioAuthBean.dataJson
                    bean = NetworkParser.parsePassportBean(jsonData)
                } catch (e: Exception) {
                    e.printStackTrace()
                    LOGGER.d(TAG, "parseBean:", e)
                }
            } else {
                // Without data a success is not accepted: code 0 becomes -116, so the caller
                // treats it as a failure.
                if (bioAuthBean.code == 0) {
                    LOGGER.d(TAG, "parseBean:因为没有Data数据，而且Code 为 0，需要构造假数据")
                    bioAuthBean.code = -116
                }
                bean.code = bioAuthBean.code
                // Example: BioAuth code 5 with no data gives bean code 5, and its message comes
                // from BiometricErrorUtil if it has one for code 5 and this type, else from the
                // fallback.
                val errorMsg: String? = BiometricErrorUtil.getErrorMsg(bean.code, biometricType)
                if (!TextUtils.isEmpty(errorMsg)) {
                    bean.msg = errorMsg?:""
                } else {
                    bean.msg = msg
                }
            }
        } else {
            // A null BioAuth result also maps to -116 with the type-based message.
            bean.code = -116
            bean.msg = msg
        }
        return bean
    }

    /**
     * Leaving the screen always counts as a cancel, reported with the -115 message. A
     * UserLoginBaseActivity can suppress it through shouldNotifyCancel.
     */
    override fun onExit() {
        super.onExit()
        val userCenter = UserCenter.getInstance()
        userCenter.removeLoginRequestListener(biometricLoginListener)
        //当前操作case不明确，需要mock
        val request = if (activityValid()) loginRequest else null
        val loginRequest = request ?: mockRequest(44)
        val bbError: String = ErrorCode.getErrorMsg(-115)
        if (activity is UserLoginBaseActivity) {
            val loginActivity = activity as UserLoginBaseActivity
            if (loginActivity.shouldNotifyCancel()) {
                RegisterLauncher.notifyLoginCancel(bbError, loginRequest)
            }
        } else {
            RegisterLauncher.notifyLoginCancel(bbError, loginRequest)
        }
    }

    /**
     * Removes the login listener so UserCenter results no longer reach this presenter after
     * detaching.
     */
    override fun detach() {
        super.detach()
        val userCenter = UserCenter.getInstance()
        //解注册登录成功和登录失败监听
        userCenter.removeLoginRequestListener(biometricLoginListener)
    }

    // <editor-fold defaultstate="collapsed" desc="工具类 checkStatus">
    /**
     * 取消当前的生物识别任务
     */
    fun cancelBiometricVerify() {
        LOGGER.d(TAG, "cancelBiometricVerify:")
        try {
            // Exceptions from BioAuth are logged and swallowed, so cancelling never throws to the
            // caller.
            BioAuth.cancelCurrentBiometricTask()
        } catch (e: Exception) {
            LOGGER.d(TAG, "cancelBiometricVerify:", e)
        }
    }

    /**
     * 停止所有生物识别相关的任务
     */
    fun removeBiometricAllTask() {
        LOGGER.d(TAG, "removeBiometricAllTask:")
        try {
            // Same handling as cancelBiometricVerify: a failure to stop tasks is only logged.
            BioAuth.tryStopAllBiometricTask()
        } catch (e: Exception) {
            LOGGER.d(TAG, "removeBiometricAllTask:", e)
        }
    }

    //BiometricSupport为工具类与工具方法
    companion object BiometricSupport {
        const val TAG = "BiometricPresenter"
        fun reportEvent(statId: Long) {
            StatsReporter.report(statId)
        }

        /**
         * 校验服务器返回code是否表示生物指纹已失效
         *
         * @param code
         * @return
         */
        fun isServerBiometricInvalid(code: Int?): Boolean {
            LOGGER.d(TAG, "isServerBiometricInvalid:code$code")
            // Only 2561 and 2562 count as invalid; null or any other code gives false.
            val result = code != null && (code == 2562 || code == 2561)
            LOGGER.d(TAG, "isServerBiometricInvalid:code$code result:$result")
            return result
        }

        /**
         * 校验返回码是否为生物指纹无效码
         *
         * @param code
         * @return
         */
        fun isBiometricInvalidCode(code: Int?): Boolean {
            // Null is treated as not invalid; other codes are checked by BiometricErrorUtil.
            return code != null && BiometricErrorUtil.isBiometricInvalidCode(code)
        }

        fun reportBioEvent(statId: Long, biometricType: Int) {
            EventBuilder.create(statId).put("bioType", biometricType.toString() + "").send()
        }

        /**
         * Discards the reason text and returns only the pass flag of checkBiometricStatus.
         */
        fun canDoBiometric(): Boolean {
            return checkBiometricStatus().first
        }

        /**
         * 校验生物指纹的能力 列举未通过的原因
         *
         * @return
         */
        fun checkBiometricStatus(): Pair<Boolean, String> {
            // The remote switch biometric-status defaults to true, so biometrics stay on when it
            // is not set.
            val biometricStatus = ConfigUtil.getBoolean("biometric-status", true)
            if (!biometricStatus) {
                LOGGER.d(TAG, "canDoBiometric:触发指纹降级")
                return Pair(false, "当前生物指纹验证不可用，请稍候重试")
            }
            if (!BioAuth.isInject()) {
                LOGGER.d(TAG, "canDoBiometric: isInject false")
                return Pair(false, "请初始化生物指纹相关模块")
            }
            // The probe order is fixed; the log labels name probe 4 server support, 1 device
            // support, 2 enrolled and 3 frozen.
            val deviceCanCheck: Int = BioAuth.isReady(4)
            val deviceSupport: Int = BioAuth.isReady(1)
            val enrolled: Int = BioAuth.isReady(2)
            val frozen: Int = BioAuth.isReady(3)
            LOGGER.d(TAG, "deviceSupport:" + deviceSupport + "frozen:" + frozen
                        + "enrolled:" + enrolled + "serverSupport:" + deviceCanCheck)
            if (deviceCanCheck == 0) {
                LOGGER.d(TAG, "服务端不支持该设备进行生物特征校验")
                return Pair(false, "暂不支持该设备")
            }
            // The infix and binds tighter than ==, so each check ANDs all earlier probes. Example:
            // 1, 1, 0 for server, device and enrolled gives 0 and the enrollment message.
            if (deviceCanCheck and deviceSupport == 0) {
                LOGGER.d(TAG, "设备不支持生物特征校验")
                return Pair(false, "当前设备不支持生物特征校验")
            }
            if (deviceCanCheck and deviceSupport and enrolled == 0) {
                LOGGER.d(TAG, "没有录入生物特征信息")
                return Pair(false, "请在设备录入指纹或者人脸")
            }
            // All four probes at 1 give 1, so a pass returns the pair true and "1".
            val result = deviceCanCheck and deviceSupport and enrolled and frozen
            if (result == 0) {
                LOGGER.d(TAG, "生物特征识别功能被冻结")
                return Pair(false, "验证已达限额，系统已锁定，请稍后重试")
            }
            LOGGER.d(TAG, "状态检查通过，结果为：$result")
            return Pair(true, result.toString())
        }
    }
    // </editor-fold>
}
