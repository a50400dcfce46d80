/*
 * Carries out biometric account operations by handing each one to another component and adapting
 * the callback types. Deletion goes through BiometricClose. Stored-record lookups go to the
 * BiometricDataStore singleton, and each result is handed on inside a Task posted to TaskExecutor.
 * Support and lock checks ask BiometricPresenter and BioAuth. The class keeps no state apart from
 * its log tag.
 */
package com.dortefen.loginsdk.biometric

import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean
import com.dortefen.loginsdk.external.ILoginCallback
import com.dortefen.loginsdk.log.LOGGER
import com.dortefen.loginsdk.model.PassportCommonBean
import com.dortefen.loginsdk.storage.BiometricDataStore
import com.dortefen.loginsdk.task.Task
import com.dortefen.loginsdk.task.TaskExecutor
import com.dortefen.loginsdk.task.callback.ICallback
import com.dortefen.loginsdk.thirdapi.bioauth.BioAuth

class BiometricBusinessImpl : IBiometricService {
    /**
     * 删除生物识别关闭
     */
    override fun deleteUserBiometricInfo(userId: String, sceneId: Int, loginCallback: ILoginCallback<PassportCommonBean>?) {
        // The fixed first argument 1 and the null fourth argument go straight to closeBiometric.
        // DeleteCallback passes the result to loginCallback unchanged and drops it when
        // loginCallback is null.
        BiometricClose().closeBiometric(1, sceneId, userId, null, DeleteCallback(loginCallback))
    }

    override fun getAllUserBiometricInfo(sceneId: Int, loginCallback: ILoginCallback<List<UserBiometricBean>>?) {
        LOGGER.d(TAG, "getAllUserBiometricInfo")
        // BiometricListCallback receives the list from the store and delivers it to loginCallback
        // inside a Task posted to TaskExecutor.
        BiometricDataStore.getInstance().queryAllBiometric(sceneId, BiometricListCallback(loginCallback))
    }

    /**
     * A value of 0 means unsupported. Otherwise the type comes from a separate
     * checkBiometricStatus call made after canDoBiometric has returned true.
     */
    override fun getBiometricSupportType(): Int {
        // 支持时，检测结果的second为类型值
        return if (isSupportBiometric()) BiometricPresenter.checkBiometricStatus().second.toInt() else 0
    }

    /**
     * 根据Int类型的biometricType进行判断
     */
    override fun isBiometricLocked(bioType: Int?): Boolean {
        // The result depends only on BioAuth.isReady(3) returning 0; bioType is not consulted.
        return BioAuth.isReady(3) == 0
    }

    override fun isSupportBiometric(): Boolean {
        return BiometricPresenter.canDoBiometric()
    }

    override fun deleteUserBiometricInfo(userBiometric: UserBiometricBean?, callback: ILoginCallback<PassportCommonBean>?) {
        // With a null bean the method only logs and returns, so callback is never invoked.
        if (userBiometric == null) {
            LOGGER.d(TAG, "deleteUserBiometricInfo: bean is null");
            return
        }
        // Any exception from reading the bean or starting deletion is logged and swallowed, and
        // callback is not called from here.
        try {
            deleteUserBiometricInfo(userBiometric.getUid(), userBiometric.getBiometricSceneId(), callback)
        } catch (e: Exception) {
            LOGGER.d(TAG, "deleteUserBiometricInfo:", e)
        }
    }

    /**
     * desc: 获取指定uid的生物识别信息
     */
    override fun getUserBiometricByUid(uid: String?, sceneId: Int, callback: ILoginCallback<UserBiometricBean>?) {
        LOGGER.d(TAG, "getUserBiometricByUid: uid = ", uid)
        // A null uid is passed to getByUid as is. UserBiometricCallback delivers the result
        // through a posted Task.
        BiometricDataStore.getInstance().getByUid(uid, sceneId, UserBiometricCallback(callback));
    }

    private class DeleteCallback(private val mCallback: ILoginCallback<PassportCommonBean>?) : ILoginCallback<PassportCommonBean> {
        override fun onResult(bean: PassportCommonBean?) {
            mCallback?.onResult(bean)
        }
    }

    private class UserBiometricCallback(callBack: ILoginCallback<UserBiometricBean>?) : ICallback<UserBiometricBean>() {
        private var mCallBack: ILoginCallback<UserBiometricBean>? = callBack

        /**
         * info may be null and is forwarded as received, but only once the posted Task runs.
         */
        override fun call(info: UserBiometricBean?) {
            TaskExecutor.post(object : Task() {
                override fun run() {
                    mCallBack!!.onResult(info)
                }
            })
        }
    }

    private class BiometricListCallback(callBack: ILoginCallback<List<UserBiometricBean>>?) : ICallback<List<UserBiometricBean>>() {
        private var mCallBack: ILoginCallback<List<UserBiometricBean>>? = callBack

        override fun call(info: List<UserBiometricBean>?) {
            TaskExecutor.post(object : Task() {
                override fun run() {
                    // The safe call means a null callback makes the Task a no-op.
                    mCallBack?.onResult(info)
                }
            })
        }
    }

    companion object {
        const val TAG = "BiometricBusinessImpl"
    }
}
