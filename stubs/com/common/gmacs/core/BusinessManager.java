// Working replacement for the IM SDK's business manager (com.common.gmacs, not served): evaluation commits, order grabbing, captcha and file checks.
package com.common.gmacs.core;

import android.text.TextUtils;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMEvaluationCard1Msg;
import com.common.gmacs.msg.data.IMEvaluationCard2Msg;
import com.common.gmacs.parse.captcha.Captcha2;
import com.common.gmacs.parse.evaluation.EvaluationCard1Result;
import com.common.gmacs.parse.evaluation.EvaluationCard2Result;
import com.common.gmacs.parse.message.Message;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public class BusinessManager {
    public interface GrabIMOrderCb {
        void onGrabIMOrder(int errorCode, String errorMessage, String data);
    }

    public interface GetCaptcha2Cb {
        void onGetCaptcha2(int errorCode, String errorMessage, Captcha2 captcha);
    }

    private final WChatClient client;
    private final HashMap<String, Captcha2> captchas = new HashMap<>();

    BusinessManager(WChatClient client) {
        this.client = client;
    }

    /** Marks every stored copy of the card as committed with the result. */
    public void commitEvaluationCard1Result(long msgId, Message.MessageUserInfo sender, Message.MessageUserInfo receiver, String showType,
                                           String busScene, EvaluationCard1Result result, ClientManager.CallBack cb) {
        commit(msgId, result, null, cb);
    }

    public void commitEvaluationCard2Result(long msgId, Message.MessageUserInfo sender, Message.MessageUserInfo receiver, String showType,
                                           String busScene, EvaluationCard2Result result, ClientManager.CallBack cb) {
        commit(msgId, null, result, cb);
    }

    private void commit(long msgId, EvaluationCard1Result r1, EvaluationCard2Result r2, ClientManager.CallBack cb) {
        boolean found = false;
        for (Message m : IMServer.get().copies(msgId)) {
            IMMessage c = m.getMsgContent();
            if (c instanceof IMEvaluationCard1Msg && r1 != null) {
                ((IMEvaluationCard1Msg) c).mStatus = 1;
                ((IMEvaluationCard1Msg) c).mEvaluationResult = r1;
                found = true;
            } else if (c instanceof IMEvaluationCard2Msg && r2 != null) {
                ((IMEvaluationCard2Msg) c).mStatus = 1;
                ((IMEvaluationCard2Msg) c).mEvaluationResult = r2;
                found = true;
            }
        }
        if (found) cb.done(0, "");
        else cb.done(Gmacs.Error.ERROR_NOT_FOUND.getErrorCode(), Gmacs.Error.ERROR_NOT_FOUND.getErrorMessage());
    }

    public void grabIMOrder(String orderId, GrabIMOrderCb cb) {
        String data = IMServer.get().grabOrder(orderId);
        if (data == null) cb.onGrabIMOrder(40033, "该订单已被抢", null);
        else if (data.isEmpty()) cb.onGrabIMOrder(40032, "订单不存在", null);
        else cb.onGrabIMOrder(0, "", data);
    }

    public void getCaptcha2(GetCaptcha2Cb cb) {
        Captcha2 c = new Captcha2();
        c.sessionId = UUID.randomUUID().toString();
        c.level = 1;
        captchas.put(c.sessionId, c);
        cb.onGetCaptcha2(0, "", c);
    }

    /** A captcha passes once: its session must exist and the answer must not be empty. */
    public void validateCaptcha2(int level, String session, String validate, ClientManager.CallBack cb) {
        if (captchas.remove(session) != null && !TextUtils.isEmpty(validate)) cb.done(0, "");
        else cb.done(Gmacs.Error.ERROR_NOT_FOUND.getErrorCode(), "验证失败");
    }

    /** A file can be downloaded while the file store, or the local path it names, still holds it. */
    public void checkFile(String wosFileName, String toSource, String url, ClientManager.CallBack cb) {
        boolean ok = !TextUtils.isEmpty(url) && (url.startsWith("http") ? IMFileStore.get().fileOf(url) != null : new File(url.replace("file://", "")).exists());
        if (ok) cb.done(0, "");
        else cb.done(Gmacs.Error.ERROR_NOT_FOUND.getErrorCode(), "文件已失效");
    }
}
