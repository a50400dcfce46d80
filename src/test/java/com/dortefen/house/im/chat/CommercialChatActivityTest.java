/*
 * Opens CommercialChatActivity on a talk between a broker and a customer set up with two IM
 * clients and IMServer. It then checks the title, the items of the more panel, the audio call path
 * and the report link. setUp must keep its order: UI kit and clients come before login, and both
 * clients sign in so the customer's message reaches the broker. The customer then signs out and
 * LoginApplication starts. Only then is the activity built from GmacsUiUtil's intent for client 0.
 * tearDown ends any call and drains the main looper before stopping the backend.
 */
package com.dortefen.house.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.logic.CommandLogic;
import com.android.gmacs.logic.WRTCInitLogic;
import com.android.gmacs.utils.GmacsUiUtil;
import com.android.gmacs.utils.UIKitEnvi;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.LoginUser;
import com.common.gmacs.core.SDKOptions;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMCallMsg;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.android.hybrid.CommonWebActivity;
import com.dortefen.android.wrtckit.controller.ChattingForegroundService;
import com.dortefen.house.commercial.login.LoginApplication;
import com.dortefen.house.commonlib.constant.GlobalConfig;
import com.dortefen.house.commonlib.network.NetworkInitializer;
import com.dortefen.house.commonlib.util.StatusBarUtil;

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

/** The app's chat screen (a conversation row's jump opens it: HouseConversationFragmentTest). */
@RunWith(RobolectricTestRunner.class)
public class CommercialChatActivityTest {
    private Application app;
    private BackendServer backend;
    private CommercialChatActivity chat;

    /** A broker (client 0) with a talk started by a customer (client 1), opened on the chat screen. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = BackendServer.start();
        GlobalConfig.getInstance().init(app);
        NetworkInitializer.initRxDataManager(app);
        UIKitEnvi.initialize(app);
        // The two options create client 0 (broker) and client 1 (customer).
        WChatClient.initClients(app, Arrays.asList(new SDKOptions("a"), new SDKOptions("b")));
        // The broker signs in as "3002" with source 44.
        WChatClient.loginBatch(Collections.singletonMap(WChatClient.at(0), new LoginUser("3002", 44, "token-b", "device-b")), null);
        WChatClient.loginBatch(Collections.singletonMap(WChatClient.at(1), new LoginUser("c1", 44, "token-c", "device-c")), null);
        // WRTC is set up before the activity so the call item has something to start.
        WRTCInitLogic.getInstance().initWRTC(WChatClient.getServerEnvi(), "app", "app");
        // The customer's display name, "Customer", is what the chat title shows.
        IMServer.get().addUser("c1", 44, "Customer", "");
        // The customer's text is addressed to the broker, which creates the talk the screen opens.
        WChatClient.at(1).getMessageManager().sendIMMsg(Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), new IMTextMsg("is the shop free?", null), "",
                new Message.MessageUserInfo("3002", 44), null, null);
        // The customer is on another device: this one keeps only the broker signed in.
        WChatClient.logoutBatch(Collections.singletonList(WChatClient.at(1)));
        // The login part starts after the IM clients, as in the other IM tests.
        LoginApplication login = new LoginApplication();
        login.setContext(app);
        login.onCreate();

        // The intent is for client 0, a normal talk, and the other user c1 with source 44.
        chat = Robolectric.buildActivity(CommercialChatActivity.class,
                GmacsUiUtil.createToChatActivity(app, 0, Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), "c1", 44)).setup().get();
    }

    @After
    public void tearDown() {
        // Ends any call the test started so it does not outlast the test.
        CommandLogic.finishWRTCCall();
        // Drains work the call's end posted before the backend stops.
        shadowOf(Looper.getMainLooper()).idle();
        backend.stop();
    }

    @Test
    public void theChatOffersFourMoreItemsAndItsAudioItemCallsTheOtherUser() {
        TextView name = chat.findViewById(R.id.title_bar_title);
        // The title shows the other user's name from IMServer, not the id c1.
        assertEquals("Customer", name.getText().toString());
        // The title bar grows by the status bar's height that the screen pads it with: the name sits below it.
        assertTrue(name.getTop() + name.getHeight() / 2 > StatusBarUtil.getStatusHeight(chat));
        ViewGroup more = chat.findViewById(R.id.send_more_layout);
        StringBuilder items = new StringBuilder();
        // Joins each item's label with a trailing space, so the expected text fixes both the count
        // of four and the order.
        for (int i = 0; i < more.getChildCount(); i++) {
            items.append(((TextView) more.getChildAt(i).findViewById(R.id.send_more_item_text)).getText()).append(' ');
        }
        assertEquals("相册 拍摄 视频聊天 音频聊天 ", items.toString());

        // RECORD_AUDIO is granted before the click that needs it.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Index 3 is the fourth and last item in the order asserted above.
        more.getChildAt(3).performClick();

        // The call runs in the foreground service; the customer is not online, so it ends as an audio call record.
        assertEquals(ChattingForegroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // No call is still in progress once it has ended.
        assertFalse(CommandLogic.isChatting());
        // Reads the broker's talk with c1 from the server's data and takes its last message.
        IMMessage last = IMServer.get().data("3002", 44).talks.get(IMServer.key("c1", 44)).getLastMessage().getMsgContent();
        // callType 0 is the value asserted for this call record.
        assertEquals(0, ((IMCallMsg) last).callType);
    }

    @Test
    public void reportOpensTheReportPageOfTheOtherUser() throws Exception {
        // The title bar's right text is the report entry.
        chat.findViewById(R.id.title_bar_right_text).performClick();
        Intent page = null;
        // Sleeps before each drain so that work from other threads has time to post. It gives up
        // after 200 rounds, about 4 s, and then page stays null.
        for (int i = 0; i < 200 && page == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            page = shadowOf(app).getNextStartedActivity();
        }

        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        // The protocol is the failure message; the page is the backend's report URL for the user
        // c1.
        assertTrue(page.getStringExtra("protocol"), page.getStringExtra("protocol").contains(backend.url() + "/app/micro/report/page?userId=c1"));
    }
}
