/*
 * Turns off a user's biometric binding. It looks up the stored record, deletes it locally and
 * reports that outcome to the caller at once. Then, only when the network is available, it asks
 * the server to close the binding using the record's biometric token. The caller's callback
 * reflects only the local step, and the server's answer is not passed on to the caller.
 * requestBiometricClose wraps the network request and can also be called on its own.
 */
package com.dortefen.loginsdk.biometric;

import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean;
import com.dortefen.loginsdk.external.ILoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.network.BiometricNetworkApi;
import com.dortefen.loginsdk.network.NetworkCallback;
import com.dortefen.loginsdk.storage.BiometricDataStore;
import com.dortefen.loginsdk.task.Task;
import com.dortefen.loginsdk.task.TaskExecutor;
import com.dortefen.loginsdk.task.callback.ICallback;
import com.dortefen.loginsdk.utils.NetworkUtils;

public class BiometricClose {
    private static final String LOG_TAG = "BiometricClose";
    /**
     * These close types are passed unchanged to the server request; this class never branches on
     * them.
     */
    public static final int CLOSE_TYPE_LOCAL = 1;
    public static final int CLOSE_TYPE_SERVER = 2;




    /**
     * 先删除本地的生物识别记录并回调结果，有网络时再调用服务端关闭
     */
    public void closeBiometric(int closeType, int biometricType, String userID, String clientId,ILoginCallback<PassportCommonBean> callback) {
        LOGGER.d(LOG_TAG, "closeBiometric: userId :" + userID + "closeType :" + closeType);
        // The lookup is asynchronous and everything below runs in its callback, so results for the
        // caller are posted through TaskExecutor rather than delivered directly.
        LoginClient.getBiometricService().getUserBiometricByUid(userID, biometricType, new ILoginCallback<UserBiometricBean>() {
            @Override
            public void onResult(final UserBiometricBean result) {
                if(result != null){

                    LOGGER.d(LOG_TAG, "closeBiometric:getUserBiometricByUid:call: result is not null");

                    // Deletion is requested with no completion callback, so the code 0 reported
                    // below does not confirm that the deletion finished or that the server closed
                    // anything.
                    BiometricDataStore.getInstance().deleteByUid(userID, biometricType, null);
                    if(callback != null) {
                        PassportCommonBean data = new PassportCommonBean();
                        data.setCode(0);
                        data.setMsg("本地删除成功");
                        TaskExecutor.post((Runnable) new Task() {
                            @Override
                            public void run() {
                                callback.onResult(data);
                            }
                        });
                    }
                    // When offline the server is never contacted, and by this point the caller has
                    // already received code 0.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        return;
                    }
                    //调用服务端关闭
                    requestBiometricClose(closeType, biometricType, result.getBiometricToken(), clientId, new ICallback<PassportCommonBean>() {
                        @Override
                        public void call(PassportCommonBean result) {
                            // Only a log line follows from either server outcome; the caller is
                            // not notified of the result.
                            if (result != null && result.getCode() == 0) {
                                LOGGER.d(LOG_TAG, "closeBiometric:call server success start delete local data");
                            }
                        }
                    });
                }else {
                    // No stored record: code -1 is posted, and the server is not contacted because
                    // there is no token to send.
                    LOGGER.d(LOG_TAG, "closeBiometric:getUserBiometricByUid:call: result is  null");
                    if(callback != null) {
                        PassportCommonBean data = new PassportCommonBean();
                        data.setCode(-1);
                        data.setMsg("本地无此记录");
                        TaskExecutor.post((Runnable) new Task() {
                            @Override
                            public void run() {
                                callback.onResult(data);
                            }
                        });
                    }

                }
            }
        });

    }


    /**
     * Builds the close request and starts it with execute(). On success the server bean is
     * forwarded unchanged, including non-zero codes, and network errors go to callback.error. With
     * a null callback the request is still sent.
     */
    public void requestBiometricClose(int closeType, int biometricType, String token, String clientId,final ICallback<PassportCommonBean> callback) {
        BiometricNetworkApi.closeBiometric(closeType, biometricType, token, clientId, new NetworkCallback<PassportCommonBean>() {
            @Override
            public void onSuccess(PassportCommonBean result) {
                LOGGER.d(LOG_TAG, "closeBiometric:getUserBiometricByUid:onSuccess: ");
                if (callback != null) {
                    LOGGER.d(LOG_TAG, "closeBiometric:getUserBiometricByUid:onSuccess:code is not ok");
                    callback.call(result);
                }
            }

            @Override
            public void onError(Exception e) {
                LOGGER.d(LOG_TAG, "closeBiometric:biometricClose:", e);
                if (callback != null) {
                    callback.error(e);
                }
            }

        }).execute();
    }


}
