/*
 * Robolectric tests of what a tap on a shop common card element does. Client 1 sends client 0 a
 * card holding a single element, client 0 opens the chat and taps the first child of
 * auto_change_view, and the test inspects the talk stored in IMServer. A "button" element with
 * action "sendMsg" must produce a new outgoing text carrying the element's text, while a "text"
 * element with no action must start nothing and send nothing.
 */
package com.android.gmacs.chat.view.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.gmacs.IMTestClients;
import com.android.gmacs.R;
import com.android.gmacs.chat.view.GmacsChatActivity;
import com.android.gmacs.utils.GmacsUiUtil;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMShopCommonCard1Msg;
import com.common.gmacs.parse.message.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IMShopCommonCard1ViewTest {
    /** A shop card's quick-question button sends its text to the shop as the customer's own message. */
    @Test
    public void sendMessageButtonSendsItsTextToTheOtherParty() {
        Application app = RuntimeEnvironment.getApplication();
        // xena is the customer on client 0 who receives the card; yuri sends it from client 1.
        IMTestClients.login(app, "xena", "Xena", "yuri", "Yuri");
        IMShopCommonCard1Msg card = new IMShopCommonCard1Msg();
        IMShopCommonCard1Msg.ElementItem ask = new IMShopCommonCard1Msg.ElementItem();
        ask.type = "button";
        // The "sendMsg" action is what makes a tap send ask.text rather than merely display it.
        ask.action = "sendMsg";
        ask.text = "Is the flat still free?";
        card.mElementList.add(ask);
        WChatClient.at(1).getMessageManager().sendIMMsg(Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), card, "", new Message.MessageUserInfo("xena", 44), null, null);

        GmacsChatActivity chat = Robolectric.buildActivity(GmacsChatActivity.class,
                GmacsUiUtil.createToChatActivity(app, 0, Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), "yuri", 44)).setup().get();
        ((ViewGroup) chat.findViewById(R.id.auto_change_view)).getChildAt(0).performClick();
        // Runs the send posted by the tap so it reaches the store before the check.
        shadowOf(Looper.getMainLooper()).idle();

        // Reads yuri's side: its last message from xena must be the tapped button's text, sent as
        // xena's own message.
        Message got = IMServer.get().data("yuri", 44).talks.get(IMServer.key("xena", 44)).getLastMessage();
        assertEquals("Is the flat still free?", got.getMsgContent().getPlainText());
    }

    /** Tapping a plain text element of a received shop card, which has no action, does nothing. */
    @Test
    public void plainTextElementWithoutActionIgnoresATap() {
        Application app = RuntimeEnvironment.getApplication();
        IMTestClients.login(app, "una", "Una", "wade", "Wade");
        IMShopCommonCard1Msg card = new IMShopCommonCard1Msg();
        IMShopCommonCard1Msg.ElementItem hours = new IMShopCommonCard1Msg.ElementItem();
        hours.type = "text";
        hours.text = "Open daily 9 to 6";
        card.mElementList.add(hours);
        WChatClient.at(1).getMessageManager().sendIMMsg(Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), card, "", new Message.MessageUserInfo("una", 44), null, null);

        GmacsChatActivity chat = Robolectric.buildActivity(GmacsChatActivity.class,
                GmacsUiUtil.createToChatActivity(app, 0, Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), "wade", 44)).setup().get();
        ((ViewGroup) chat.findViewById(R.id.auto_change_view)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // No activity was started by the tap.
        assertNull(shadowOf(chat).getNextStartedActivity());
        // The sender's last message is still the card itself, so the tap sent no text either.
        assertTrue(IMServer.get().data("wade", 44).talks.get(IMServer.key("una", 44)).getLastMessage().getMsgContent() instanceof IMShopCommonCard1Msg);
    }
}
