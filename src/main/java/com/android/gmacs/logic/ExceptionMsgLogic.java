/*
 * Handles errors reported after a message is sent. Code 40021 adds the message to a shared pending
 * set and starts one captcha round. Code 42001 inserts a local tip that carries the error text,
 * 42032 is ignored, and any other code shows a toast. A captcha round fetches a captcha, shows it
 * on the UI thread and validates the answer: success hands every pending message to the callback
 * to resend, while failure marks them all and reports them as not to resend. The object detaches
 * itself and drops its context and callback when its lifecycle owner is destroyed.
 */
package com.android.gmacs.logic;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.gmacs.utils.ExecutorUtil;
import com.android.gmacs.utils.ToastUtil;
import com.common.gmacs.core.BusinessManager;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMTipMsg;
import com.common.gmacs.parse.captcha.Captcha2;
import com.common.gmacs.parse.message.Message;
import com.dortefen.xxzl.vcode.Captcha;
import com.dortefen.xxzl.vcode.CaptchaListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 处理消息发送之后发生异常情况的业务
 */

public class ExceptionMsgLogic implements LifecycleObserver {

    /**
     * Messages waiting on the current captcha round. Adding the same message twice keeps one
     * entry, and all access locks on the set itself.
     */
    private final HashSet<Message> msgNeedIdentifySet = new HashSet<>();
    /**
     * Set when a round starts and reset when it ends, so further 40021 errors join the pending set
     * instead of opening a second captcha.
     */
    private boolean isCaptchaShowing = false;
    private Context mContext;
    private ExceptionMsgCallback mCallback;
    private WChatClient mClient;

    public ExceptionMsgLogic(int clientIndex, Activity activity, LifecycleOwner lifecycleOwner, ExceptionMsgCallback callback) {
        // With a null or already destroyed owner every field stays null, and handleExceptionMsg
        // then returns at once because mClient is null.
        if (lifecycleOwner == null || lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        mClient = WChatClient.at(clientIndex);
        mContext = activity;
        mCallback = callback;
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Only the destroy event acts here; the nulled context and callback are checked by later
        // captcha and UI callbacks, which then do nothing.
        if (event == Lifecycle.Event.ON_DESTROY) {
            clearData();
            source.getLifecycle().removeObserver(this);
        }
    }

    public void handleExceptionMsg(int clientIndex, int errorCode, String errorDesc, Message message) {
        if (mClient == null) {
            return;
        }
        if (errorCode == 40021) {
            synchronized (msgNeedIdentifySet) {
                msgNeedIdentifySet.add(message);
                //修改UI的发送状态
                message.setMsgSendStatus(1);
                // The UI is told at once with needReSend false. The list is a copy, so later
                // changes to the set don't reach the callback, and it is never null here because a
                // message was just added.
                runUiCallBack(false, msgNeedIdentifySet.size() != 0 ? new ArrayList<>(msgNeedIdentifySet) : null);
                // The flag is checked and set inside the lock, so two errors arriving together
                // start only one round.
                if (!isCaptchaShowing) {
                    isCaptchaShowing = true;
                    handleCaptcha();
                }
            }
        } else if (errorCode == 42001) {
            sensitiveWords(errorDesc, message);
        } else if (errorCode != 42032) {
            ToastUtil.showToast(errorDesc);
        }
    }

    private void handleCaptcha() {
        //提示用户需要完成人机识别
        mClient.getBusinessManager().getCaptcha2(new BusinessManager.GetCaptcha2Cb() {
            @Override
            public void onGetCaptcha2(int errorCode, String errorDesc, final Captcha2 captcha) {
                if (errorCode == 0) {
                    if (captcha != null) {
                        // Captcha.showCode needs a UI context, hence the hop to the UI thread and
                        // the null check for a context cleared on destroy.
                        ExecutorUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mContext == null) {
                                    return;
                                }
                                Captcha.showCode(mContext, captcha.sessionId, new CaptchaListener() {
                                    @Override
                                    public void onFinish(int captachaStatus, String sessionId, String validate) {
                                        // Status -1 or -2 fails the round; only status 1 goes on
                                        // to server validation.
                                        if (captachaStatus == -2 || captachaStatus == -1) {
                                            setNeedIdentifyMessageFailed();
                                        } else if (captachaStatus == 1) {
                                            //校验验证码是否正确
                                            validateCaptcha(captcha.level, captcha.sessionId, validate);
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else {
                    setNeedIdentifyMessageFailed();
                }
            }
        });
    }

    private void validateCaptcha(int level, String session, String validate) {
        mClient.getBusinessManager().validateCaptcha2(level, session, validate, new ClientManager.CallBack() {
            @Override
            public void done(int errCode, String errDesc) {
                // The pending set is copied and cleared under the lock, and the callback runs
                // outside it. The flag is reset even if the set was already emptied, for example
                // by clearData.
                if (errCode == 0) {
                    ArrayList<Message> needReSendMessageList = null;
                    synchronized (msgNeedIdentifySet) {
                        if (msgNeedIdentifySet.size() != 0) {
                            needReSendMessageList = new ArrayList<>(msgNeedIdentifySet);
                            msgNeedIdentifySet.clear();
                        }
                    }
                    isCaptchaShowing = false;
                    if (needReSendMessageList != null) {
                        runUiCallBack(true, needReSendMessageList);
                    }
                } else {
                    // A rejected answer fails every pending message and shows the server's error
                    // text.
                    setNeedIdentifyMessageFailed();
                    ToastUtil.showToast(errDesc);
                }
            }
        });
    }

    private void sensitiveWords(String errDesc, Message message) {
        IMTipMsg tipMsg = new IMTipMsg();
        tipMsg.mText = errDesc;
        // The tip goes into the same conversation as the rejected message, reusing its talk type,
        // sender, receiver and refer.
        mClient.getMessageManager().insertLocalMessage(message.mTalkType, message.mSenderInfo, message.mReceiverInfo, message.getRefer(), tipMsg, true, true, true, null);
    }

    private void setNeedIdentifyMessageFailed() {
        ArrayList<Message> messageList = null;
        synchronized (msgNeedIdentifySet) {
            if (msgNeedIdentifySet.size() != 0) {
                //修改发送状态
                for (Message msg : msgNeedIdentifySet) {
                    // Each pending message gets send status 2 before the copy is made, so the
                    // callback sees the new status.
                    msg.setMsgSendStatus(2);
                }
                messageList = new ArrayList<>(msgNeedIdentifySet);
                msgNeedIdentifySet.clear();
            }
        }
        isCaptchaShowing = false;
        if (messageList != null) {
            runUiCallBack(false, messageList);
        }
    }

    private void runUiCallBack(final boolean needReSend, final List<Message> messages) {
        // Callbacks always run on the UI thread and are skipped once clearData has set mCallback
        // to null.
        ExecutorUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onCaptchaResultCallBack(needReSend, messages);
                }
            }
        });
    }

    /**
     * 清除数据
     */
    private void clearData() {
        // Nulling these makes pending UI callbacks and captcha display no-ops after destroy.
        mCallback = null;
        mContext = null;
        synchronized (msgNeedIdentifySet) {
            if (msgNeedIdentifySet.size() != 0) {
                msgNeedIdentifySet.clear();
            }
        }
    }

    public interface ExceptionMsgCallback {
        /**
         * 验证码回调结果
         *
         * @param needReSend 是否需要重发需要验证的消息。true=重发，false=不重发消息，ui显示为失败状态
         * @param messages   需要验证的消息列表，为null时意味着没有待发送的消息
         */
        void onCaptchaResultCallBack(boolean needReSend, List<Message> messages);
    }

}
