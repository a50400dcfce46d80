/*
 * Gates and tunes chat message notifications using per-user settings, each keyed by the current
 * user's id plus a suffix and defaulting to true when unset. The constructor binds to the talk
 * view model, so onUnReadTotal keeps unreadCount current. configNotification later reads that
 * count to set a device-specific launcher badge through reflection.
 */
package com.dortefen.house.im.util;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

import com.android.gmacs.chat.business.MessageNotifyHelper;
import com.android.gmacs.conversation.business.TalkStrategy;
import com.android.gmacs.utils.GmacsConfig;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.message.Message;
import com.dortefen.wchat.logic.talk.vm.TalkInterface;
import com.dortefen.wchat.logic.talk.vm.TalkVM;

import java.lang.reflect.Method;

public class WChatMessageNotifyHelper extends MessageNotifyHelper implements TalkInterface.ITalkUnReadCallBack {
    private int unreadCount;//所有未读会话消息

    public WChatMessageNotifyHelper(int clientIndex, Context context) {
        super(clientIndex, context);
        // Binding here means unreadCount stays 0 until the first onUnReadTotal callback arrives.
        TalkVM.getTalkVM(WChatClient.at(clientIndex), TalkStrategy.sTalkMsgTypeList).bind(this);
    }

    @Override
    protected void showMsgNotification(final Message message) {
        // Returns without calling the superclass when the user has switched notifications off.
        if ((boolean) GmacsConfig.UserConfig.getParam(WChatClient.at(clientIndex).getUserId() + "|showNotification", true)) {
            super.showMsgNotification(message);
        }
    }

    private void MIUI6AndUpBadgerNotification(Notification notification) {
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {//适配miui桌面角标

            try {
                // The field and the method are looked up by reflection; if either is absent, the
                // exception is ignored and the notification goes out unchanged.
                Object miuiNotification = notification.getClass().getDeclaredField("extraNotification").get(notification);
                Method messageCount = miuiNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                // The badge shows the last reported unread total plus one, so a reported 4 becomes
                // 5.
                messageCount.invoke(miuiNotification, unreadCount + 1);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected Notification configNotification(Notification notification) {
        if (notification != null) {
            // Clearing defaults first makes them depend only on the two settings below. Vibrate is
            // assigned, then sound is OR'd in, so vibration off and sound on leaves only
            // DEFAULT_SOUND.
            notification.defaults = 0;
            if ((boolean) GmacsConfig.UserConfig.getParam(WChatClient.at(clientIndex).getUserId() + "|openVibration", true)) {
                notification.defaults = Notification.DEFAULT_VIBRATE;
            }
            if ((boolean) GmacsConfig.UserConfig.getParam(WChatClient.at(clientIndex).getUserId() + "|openSound", true)) {
                notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;
            }

            MIUI6AndUpBadgerNotification(notification);
        }
        return notification;
    }



    @Override
    public void onUnReadTotal(int unreadTotal) {
        unreadCount = unreadTotal;
    }
}
