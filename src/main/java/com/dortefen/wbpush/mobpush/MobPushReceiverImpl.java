/*
 * Adapts the Mob push SDK's receiver callbacks to this library's PushDispatcher. Only custom
 * (pass-through) messages do real work: their extras map gives a title, a content text and a JSON
 * custom payload. The payload is decoded into a MessageInfo and sent to the dispatcher as a
 * PassThrough PushMessageModel tagged "mob". Notification, alias and tag callbacks only log. A
 * missing or malformed payload is reported through the dispatcher's onError with
 * ERROR_CUSTOM_CONTENT instead of a message.
 */
package com.dortefen.wbpush.mobpush;

import android.content.Context;
import android.text.TextUtils;

import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;
import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.core.PushDispatcher;
import com.dortefen.wbpush.parameter.bean.MessageInfo;
import com.dortefen.wbpush.parameter.bean.PushMessageModel;
import com.dortefen.wbpush.receiver.PushErrorHelper;
import com.dortefen.wbpush.util.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MobPushReceiverImpl implements MobPushReceiver {
    private final static String TAG = "MobPushReceiverImpl";

    @Override
    public void onAliasCallback(Context context, String s, int i, int i1) {
        Logger.d(TAG,"onAliasCallback ");
    }

    @Override
    public void onCustomMessageReceive(Context context, MobPushCustomMessage mobPushCustomMessage) {
        Logger.d(TAG,"onCustomMessageReceive "+mobPushCustomMessage.toString());
        mobPushCustomMessage.getContent();
        mobPushCustomMessage.getMessageId();
        HashMap<String, String> extrasMap = mobPushCustomMessage.getExtrasMap();
        // Fields come only from the extras map under the keys "title", "content" and
        // "custom_content"; a key that is absent yields null, which is copied into the model
        // unchanged.
        String title = extrasMap.get("title"); // 通知标题
        String description = extrasMap.get("content"); // 通知内容
        String customerContent = extrasMap.get("custom_content"); // 自定义消息(透传消息)内容

        PushMessageModel pushMessageModel = new PushMessageModel();
        pushMessageModel.messageType = Push.MessageType.PassThrough;
        pushMessageModel.pushType = "mob";
        pushMessageModel.isReceiver = true;
        pushMessageModel.title = title;
        pushMessageModel.description = description;
        MessageInfo pushServeMessage = new MessageInfo();
        // TextUtils.isEmpty already returns true for null, so this branch runs only for a payload
        // of at least one character.
        if(customerContent!=null&& !TextUtils.isEmpty(customerContent)){
            try {
                // new JSONObject throws JSONException on text that is not a JSON object, which
                // skips the dispatch below and goes to the error branch.
                pushServeMessage.decode(new JSONObject(customerContent));
                pushMessageModel.serveMessage = pushServeMessage;
                // Dispatch happens only after decoding succeeded, so the dispatcher never sees a
                // model without serveMessage from this path.
                PushDispatcher.getInstance().onMessageReceived(pushMessageModel);
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.e(TAG, "onCustomMessageReceive customerContent decode error,"+e.toString());
                // A malformed payload and an empty payload are reported with the same error code,
                // so listeners cannot tell them apart.
                PushDispatcher.getInstance().onError(PushErrorHelper.ERROR_CUSTOM_CONTENT,
                        PushErrorHelper.getInstance().getErrorMessage(context, PushErrorHelper.ERROR_CUSTOM_CONTENT));
            }

        }else{
            Logger.e(TAG, "onCustomMessageReceive customerContent is null or empty.");
            PushDispatcher.getInstance().onError(PushErrorHelper.ERROR_CUSTOM_CONTENT,
                    PushErrorHelper.getInstance().getErrorMessage(context, PushErrorHelper.ERROR_CUSTOM_CONTENT));
        }
    }

    @Override
    public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
        // Opened notifications are only logged; nothing reaches PushDispatcher from here or from
        // onNotifyMessageReceive.
        Logger.d(TAG,"onNotifyMessageOpenedReceive "+mobPushNotifyMessage.toString());

    }

    @Override
    public void onNotifyMessageReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
        Logger.d(TAG,"onNotifyMessageReceive "+mobPushNotifyMessage.toString());

    }

    @Override
    public void onTagsCallback(Context context, String[] strings, int i, int i1) {
        Logger.d(TAG,"onTagsCallback ");

    }
}
