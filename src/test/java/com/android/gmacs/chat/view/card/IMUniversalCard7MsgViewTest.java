/*
 * Robolectric test of the grab-order card. Client 1 ("desk") sends the same order to two brokers,
 * ann and ben. Ann grabs first and is sent to a chat with desk, the order's creator. Client 0 is
 * then logged in again as ben, whose grab is refused: the button greys and the stored card's state
 * becomes "0". The IMServer data shared across the re-login is what carries ann's grab into ben's
 * attempt.
 */
package com.android.gmacs.chat.view.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.gmacs.IMTestClients;
import com.android.gmacs.R;
import com.android.gmacs.chat.view.GmacsChatActivity;
import com.android.gmacs.utils.GmacsUiUtil;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.LoginUser;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMUniversalCard7Msg;
import com.common.gmacs.parse.message.Message;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class IMUniversalCard7MsgViewTest {
    /** An order card goes to two brokers: the first grab wins and opens a chat with the order's creator, the second is greyed for good. */
    @Test
    public void firstGrabWinsTheOrderAndTheSecondIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IMTestClients.login(app, "ann", "Ann", "desk", "Desk");
        // ben is only registered with the server here, so that client 0 can log in as ben later.
        IMServer.get().addUser("ben", 44, "Ben", "");
        for (String broker : new String[]{"ann", "ben"}) {
            IMUniversalCard7Msg order = new IMUniversalCard7Msg();
            order.mCardTitle = "New lead";
            order.mCardBtn = "Grab";
            // State "1" is the grabbable state that the refusal later turns into "0".
            order.mCardBtnState = "1";
            // Both cards share order-7, so ben's grab targets an order ann already took.
            order.mOrderId = "order-7";
            WChatClient.at(1).getMessageManager().sendIMMsg(Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), order, "", new Message.MessageUserInfo(broker, 44), null, null);
        }

        GmacsChatActivity annChat = openChatWithDesk(app);
        annChat.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toCreator = shadowOf(annChat).getNextStartedActivity();
        // The started activity's "protocol" JSON names desk, the order's creator, as the user to
        // chat with.
        assertEquals("desk", new JSONObject(toCreator.getStringExtra("protocol")).getString("userId"));

        // Logs slot 0 in again as ben, so the next openChatWithDesk shows ben's chat.
        WChatClient.loginBatch(Collections.singletonMap(WChatClient.at(0), new LoginUser("ben", 44, "token-ben", "device-ben")), null);
        GmacsChatActivity benChat = openChatWithDesk(app);
        View grab = benChat.findViewById(R.id.button);
        grab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(grab.isClickable());
        // get(0) is the order card, the one message desk sent ben.
        Message stored = IMServer.get().data("ben", 44).messages(IMServer.key("desk", 44)).get(0);
        assertEquals("0", ((IMUniversalCard7Msg) stored.getMsgContent()).mCardBtnState);
    }

    /**
     * Always opens client 0's chat with desk; whose chat it is depends on who is currently logged
     * into slot 0.
     */
    private static GmacsChatActivity openChatWithDesk(Application app) {
        return Robolectric.buildActivity(GmacsChatActivity.class,
                GmacsUiUtil.createToChatActivity(app, 0, Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), "desk", 44)).setup().get();
    }
}
