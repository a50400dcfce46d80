/*
 * Posts a request to /sms/send for a login code and passes the outcome to the actions as a (sent,
 * bean) pair. The body holds the phone, the scene and the delivery type, and the type switches to
 * voice after changeToVoiceType. The phone is stored in LoginPrefs before sending. As with any
 * presenter action, nothing is delivered unless a target is attached.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.util.Pair;

import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.network.NetworkCallback;
import com.dortefen.loginsdk.network.NetworkConfig;
import com.dortefen.loginsdk.network.WuBaRequest;
import com.dortefen.loginsdk.prefs.LoginPrefs;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * Asks the passport to send a login code to a phone, by SMS or, after changeToVoiceType, by a
 * voice call. The action gets (sent, answer).
 */
public class PhoneCodeSenderPresenter extends LoginRxBasePresenter {
    private static final String ACTION_KEY_CODE_SENT = "action_key_code_sent";
    /**
     * This flag only ever goes from false to true, so every later request from this presenter asks
     * for voice.
     */
    private boolean voice;

    public PhoneCodeSenderPresenter(Activity activity) {
        setActivity(activity);
    }

    public void changeToVoiceType() {
        voice = true;
    }

    public void addSMSCodeSentAction(Action1<Pair<Boolean, VerifyMsgBean>> action) {
        addActionWith(ACTION_KEY_CODE_SENT, action);
    }

    public void requestPhoneCode(String phone, String scene) {
        // The phone is saved even when the send fails.
        LoginPrefs.setLastInputPhone(phone);
        Map<String, String> body = new HashMap<>();
        body.put("mobile", phone);
        body.put("scene", scene);
        body.put("type", voice ? "voice" : "sms");
        new WuBaRequest.PostRequest<VerifyMsgBean>(NetworkConfig.url("/sms/send")).setBody(body)
                .setParser(s -> new VerifyMsgBean(new JSONObject(s)))
                .setCallback(new NetworkCallback<VerifyMsgBean>() {
                    @Override
                    public void onSuccess(VerifyMsgBean bean) {
                        // The bean is passed whenever an answer arrives; the flag is true only for
                        // code 0, so a refused send keeps the server's message.
                        callActionWith(ACTION_KEY_CODE_SENT, new Pair<>(bean.getCode() == 0, bean));
                    }

                    @Override
                    public void onError(Exception e) {
                        // A network or parse error gives a null bean, so actions must check it
                        // before reading any field.
                        callActionWith(ACTION_KEY_CODE_SENT, new Pair<Boolean, VerifyMsgBean>(false, null));
                    }
                }).build().execute();
    }
}
