/*
 * Checks that a message sent from one logged-in IM client to another ends up as a system
 * notification. The notification's title is the sender's display name and its text is the message
 * text. Two clients are started and each is logged in as its own user. The receiving client's
 * listener captures the delivered message, which is handed to the helper along with the talk id
 * for that sender and receiver pair. The test then polls Robolectric's notification manager for
 * the result.
 */
package com.dortefen.house.im.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.android.gmacs.utils.UIKitEnvi;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.LoginUser;
import com.common.gmacs.core.SDKOptions;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.pair.MessagePair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WChatMessageNotifyHelperTest {
    @Test
    public void incomingMessageIsNotifiedWithItsSenderAndText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UIKitEnvi.initialize(app);
        // Two clients are created here, and WChatClient.at(0) and at(1) address them in the order
        // of this list.
        WChatClient.initClients(app, Arrays.asList(new SDKOptions("a"), new SDKOptions("b")));
        // The first client logs in as the sender and the second as the receiver, "hank", who is
        // the target of the send below.
        WChatClient.loginBatch(Collections.singletonMap(WChatClient.at(0), new LoginUser("gina", 44, "token-g", "device-g")), null);
        WChatClient.loginBatch(Collections.singletonMap(WChatClient.at(1), new LoginUser("hank", 44, "token-h", "device-h")), null);
        // Registers the display name that the final assertion expects as the title, instead of the
        // user id "gina".
        IMServer.get().addUser("gina", 44, "Gina", "");
        // The 1 given here is the same index used below for the receiving client.
        WChatMessageNotifyHelper notifyHelper = new WChatMessageNotifyHelper(1, app);
        // A one-element array lets the lambda store the message, because a lambda can only capture
        // effectively final locals. Only the first message of each batch is kept.
        final Message[] received = new Message[1];
        WChatClient.at(1).getMessageManager().regReceiveMsgListener(messages -> received[0] = messages.get(0));

        // The next step reads received[0] straight away, so delivery to the second client's
        // listener must already have happened when this call returns. If it has not, received[0]
        // is null.
        WChatClient.at(0).getMessageManager().sendIMMsg(Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), new IMTextMsg("are you free?", null), "",
                new Message.MessageUserInfo("hank", 44), null, null);
        notifyHelper.showNotify(received[0], WChatClient.at(1).getTalkIdBySenderTo(new MessagePair(received[0].mSenderInfo, received[0].mReceiverInfo)));
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls at most 50 times with a 20 ms sleep between tries, so it waits about one second of
        // real time. It stops as soon as any notification exists.
        for (int i = 0; i < 50 && shadowOf(manager).getAllNotifications().isEmpty(); i++) Thread.sleep(20);
        // If the list is still empty after polling, get(0) throws and the test fails here.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Gina", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("are you free?", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
