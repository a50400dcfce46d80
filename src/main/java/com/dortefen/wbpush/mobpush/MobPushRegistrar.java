/*
 * Sets up Mob push in three steps that share the constructor's context. The constructor reads
 * Mob-AppKey and Mob-AppSecret from app metadata and records whether both are usable. doRegister
 * initialises MobSDK only when that check passed. submitPolicyGrant forwards the user's privacy
 * choice and attaches a MobPushReceiverImpl. Then, 200 ms later on the main thread, it asks for
 * the registration id, which goes to PushDispatcher as the "mob" token.
 */
package com.dortefen.wbpush.mobpush;

import android.content.Context;
import android.text.TextUtils;

import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.dortefen.wbpush.core.PushDispatcher;
import com.dortefen.wbpush.util.Logger;
import com.dortefen.wbpush.util.ThreadHelper;

public class MobPushRegistrar {

    private final static String TAG = "MobPushRegistrar";

    private Context context;

    private MobPushReceiverImpl receiver;

    /**
     * Set once by readConfig; doRegister refuses to initialise while it is false.
     */
    private boolean configured;


    public MobPushRegistrar(Context context) {
        this.context = context;
        readConfig();
    }
    /**
     * 读取key,secret等配置信息
     */
    private void readConfig() {
        Logger.d(TAG,"readConfig ");
        String mobAppKey = Logger.getMetaData(context, "Mob-AppKey");
        String mobAppSecret = Logger.getMetaData(context, "Mob-AppSecret");
        // Both values must be non-empty and not the literal text "null". For example, a key "abc"
        // with secret "null" gives false.
        configured = !TextUtils.isEmpty(mobAppKey) && !mobAppKey.equals("null") &&
                !TextUtils.isEmpty(mobAppSecret) && !mobAppSecret.equals("null");
        Logger.d(TAG,"readConfig  isConfigSuccess："+configured);
    }
    /**
     * 配置有效时初始化MobSDK
     */
    public void doRegister() {
        if (context == null) {
            Logger.e(TAG,"doRegister,context is empty,register has been aborted.");
            return;
        }
        Logger.d(TAG,"doRegister, isConfigSuccess："+ configured + ".");
        if (!configured) {
            Logger.e(TAG,"doRegister,information of app_key and so on " +" is empty.");
            return;
        }
        // Exceptions from MobSDK.init are logged and swallowed, so the caller gets no signal that
        // initialisation failed.
        try{
            MobSDK.init(context);
        }catch(Exception e){
            Logger.e(TAG, e+" in doRegister.");
        }

    }
    /**
     * 提交隐私政策授权结果，注册消息接收器并延迟获取RegistrationId
     */
    public void submitPolicyGrant(boolean agree) {
        Logger.d(TAG,"grantMob:"+agree);
        MobSDK.submitPolicyGrantResult(agree, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void data) {
                Logger.d(TAG,"grantMob  onComplete");
            }
            @Override
            public void onFailure(Throwable t) {
                Logger.e(TAG,"grantMob  onFailure");
            }
        });
        // The receiver and the token request below run whether agree is true or false, and each
        // call adds a new receiver instance.
        receiver = new MobPushReceiverImpl();
        MobPush.addPushReceiverInMain(context, receiver);
        // 延迟在主线程获取RegistrationId
        ThreadHelper.getInstance().postDelayedOnMain(new Runnable() {
            @Override
            public void run() {
                MobPush.getRegistrationId(new MobPushCallback<String>() {
                    @Override
                    public void onCallback(String data) {
                        Logger.d(TAG,"MobPushCallback token:"+data);
                        // The token is forwarded under the "mob" type each time the SDK invokes
                        // this callback.
                        PushDispatcher.getInstance().onTokenReceived("mob",data,true);

                    }
                });
                Logger.d(TAG,"MobPush.getRegistrationId");
            }
        }, 200);
    }
}
