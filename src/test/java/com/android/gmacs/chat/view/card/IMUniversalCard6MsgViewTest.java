/*
 * Robolectric test of the card whose buttons carry ids but no link. A local BackendServer is
 * started before each test and stopped after it. The test sets up two SDK clients directly through
 * WChatClient, has pete send olga a card with one such button, taps it on olga's side and waits
 * until the card shows the button as no longer clickable.
 */
package com.android.gmacs.chat.view.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.chat.view.GmacsChatActivity;
import com.android.gmacs.utils.GmacsUiUtil;
import com.android.gmacs.utils.UIKitEnvi;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.LoginUser;
import com.common.gmacs.core.SDKOptions;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMUniversalCard6Msg;
import com.common.gmacs.parse.message.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class IMUniversalCard6MsgViewTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Started in setUp and stopped in tearDown, so each test gets a fresh backend and none is
        // left running after a failing test.
        backend = BackendServer.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** A button without a link is a one-shot switch: the backend keeps its state, and the card greys it once stored. */
    @Test
    public void tappedSwitchButtonIsStoredAndGreyed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The UI kit is initialized before two SDK client slots, "a" and "b", are created; olga
        // then logs into slot 0 and pete into slot 1, one call each.
        UIKitEnvi.initialize(app);
        WChatClient.initClients(app, Arrays.asList(new SDKOptions("a"), new SDKOptions("b")));
        WChatClient.loginBatch(Collections.singletonMap(WChatClient.at(0), new LoginUser("olga", 44, "token-o", "device-o")), null);
        WChatClient.loginBatch(Collections.singletonMap(WChatClient.at(1), new LoginUser("pete", 44, "token-p", "device-p")), null);
        IMUniversalCard6Msg card = new IMUniversalCard6Msg();
        card.mCardTitle = "Viewing on Friday";
        IMUniversalCard6Msg.CardButtonItem accept = new IMUniversalCard6Msg.CardButtonItem();
        accept.cardSubBtnTitle = "Accept";
        // The button has a title and an id but no link, which is what makes it a one-shot switch.
        accept.cardSubBtnId = "accept";
        card.mCardButtonItems.add(accept);
        WChatClient.at(1).getMessageManager().sendIMMsg(Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), card, "", new Message.MessageUserInfo("olga", 44), null, null);

        GmacsChatActivity chat = Robolectric.buildActivity(GmacsChatActivity.class,
                GmacsUiUtil.createToChatActivity(app, 0, Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), "pete", 44)).setup().get();
        TextView button = chat.findViewById(R.id.button1);
        assertEquals("Accept", button.getText().toString());
        // Before any tap, the button is live.
        assertTrue(button.isClickable());

        button.performClick();
        // The stored state comes back only after real time passes, so the loop sleeps 20 ms and
        // drains the main looper up to 200 times (about 4 s), stopping as soon as the button
        // greys.
        for (int i = 0; i < 200 && button.isClickable(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the button is still clickable once the wait budget is spent.
        assertFalse(button.isClickable());
    }
}
