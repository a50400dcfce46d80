/*
 * Tests the chat screen and provides texts, the helper that the other screen tests use to lay out
 * a view tree and read its visible text. setUp initializes the UI kit, creates two clients, logs
 * them in at source 44 and registers both users on IMServer with display names. The tests send a
 * text and find it on both sides, open the screens of received file and contact-request cards, and
 * page a long talk back to its start.
 */
package com.android.gmacs.chat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gmacs.IMTestClients;
import com.android.gmacs.R;
import com.android.gmacs.conversation.business.TalkStrategy;
import com.android.gmacs.utils.GmacsUiUtil;
import com.android.gmacs.utils.UIKitEnvi;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.LoginUser;
import com.common.gmacs.core.SDKOptions;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.talk.Talk;
import com.android.gmacs.activity.WChatContactWayActivity;
import com.android.gmacs.activity.WChatFilePreviewActivity;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMFileMsg;
import com.common.gmacs.msg.data.IMProvideCardContactInfoMsg;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.wchat.logic.chat.vv.RecyclerViewChatVV;
import com.dortefen.wchat.logic.talk.vm.TalkVM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GmacsChatActivityTest {
    private Application app;

    /** Two IM clients of the app, logged in as alice and bob, as the app's IM start does. */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // UIKitEnvi is initialized before the clients and screens that use it.
        UIKitEnvi.initialize(app);
        WChatClient.initClients(app, Arrays.asList(new SDKOptions("a"), new SDKOptions("b")));
        Map<WChatClient, LoginUser> users = new HashMap<>();
        users.put(WChatClient.at(0), new LoginUser("alice", 44, "token-a", "device-a"));
        users.put(WChatClient.at(1), new LoginUser("bob", 44, "token-b", "device-b"));
        // Logs in both clients in one call; the map ties each client to its user, token and
        // device.
        WChatClient.loginBatch(users, null);
        IMServer.get().addUser("alice", 44, "Alice", "");
        // The display names given here are the ones the chat title shows.
        IMServer.get().addUser("bob", 44, "Bob", "");
    }

    @Test
    public void sentTextShowsInOwnListAndInTheOtherUsersTalk() {
        Intent intent = GmacsUiUtil.createToChatActivity(app, 0, Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), "bob", 44);
        GmacsChatActivity chat = Robolectric.buildActivity(GmacsChatActivity.class, intent).setup().get();
        // The title is bob's display name from IMServer, not his id.
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.title_bar_title)).getText().toString());

        ((EditText) chat.findViewById(R.id.send_msg_edit_text)).setText("hello bob");
        chat.findViewById(R.id.send_text).performClick();
        // Runs the work that the send posted to the main looper, so the list shows the new
        // message.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(texts(chat.findViewById(R.id.chat_list_container)).contains("hello bob"));
        // Bob's side: his TalkVM on client 1 holds the talk keyed by alice at source 44.
        Talk talk = TalkVM.getTalkVM(WChatClient.at(1), TalkStrategy.sTalkMsgTypeList).getTalk(IMServer.key("alice", 44));
        assertEquals("hello bob", talk.getLastMessage().getMsgContent().getPlainText());
        // The count of 1 shows the message reached bob as unread.
        assertEquals(1, talk.mNoReadMsgCount);
    }

    @Test
    public void receivedCardsShowTheirContentAndOpenTheirScreens() {
        IMFileMsg file = new IMFileMsg();
        file.originalFileName = "plan.pdf";
        file.size = 2048;
        file.url = "https://files.example/plan.pdf";
        IMProvideCardContactInfoMsg askContact = new IMProvideCardContactInfoMsg();
        // Bob sends both cards to alice, the file first.
        for (IMMessage card : new IMMessage[]{file, askContact}) {
            WChatClient.at(1).getMessageManager().sendIMMsg(Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), card, "", new Message.MessageUserInfo("alice", 44), null, null);
        }
        Intent intent = GmacsUiUtil.createToChatActivity(app, 0, Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), "bob", 44);
        GmacsChatActivity chat = Robolectric.buildActivity(GmacsChatActivity.class, intent).setup().get();
        View list = chat.findViewById(R.id.chat_list_container);
        // The file card shows the original file name.
        assertTrue(texts(list).contains("plan.pdf"));

        ((View) list.findViewById(R.id.tv_fileName).getParent().getParent().getParent()).performClick();
        // The click three levels above the file-name view, on the file card's container, started
        // the preview screen.
        assertEquals(WChatFilePreviewActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        ((View) list.findViewById(R.id.tv_request_contact_card_title).getParent()).performClick();
        // The contact request card takes the click on its title's parent and starts the
        // contact-way screen.
        assertEquals(WChatContactWayActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    /** A talk of 26 messages opens on the newest; scrolling to the top loads the earlier page. */
    @Test
    public void chatOpensOnTheNewestMessageAndLoadsTheEarlierPageAtTheTop() {
        // The calls below use client 0 as nell and client 1 as omar.
        IMTestClients.login(app, "nell", "Nell", "omar", "Omar");
        for (int i = 1; i <= 26; i++) {
            WChatClient.at(1).getMessageManager().sendIMMsg(Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), new IMTextMsg("msg " + i, null), "",
                    new Message.MessageUserInfo("nell", 44), null, null);
        }
        Intent intent = GmacsUiUtil.createToChatActivity(app, 0, Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), "omar", 44);
        GmacsChatActivity chat = Robolectric.buildActivity(GmacsChatActivity.class, intent).setup().get();
        View list = ((ViewGroup) chat.findViewById(R.id.chat_list_container)).getChildAt(0);
        // Opening the chat lays out the newest message.
        assertTrue(texts(list).contains("msg 26"));

        // A scroll far beyond the content lands on the top row.
        list.scrollBy(0, -100000);
        RecyclerViewChatVV vv = (RecyclerViewChatVV) chat.getChatVV();
        // Waits until all 26 messages are held.
        IMTestClients.waitFor(() -> vv.getCount() == 26);
        // No earlier messages remain after the loaded page.
        assertFalse(vv.hasMoreHistory());
    }

    public static String texts(View root) {
        // Measures at exactly 480 by 800 pixels and lays out the tree, so that adapter views
        // create and bind their rows before the text is read; several callers use it only for
        // this.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        // Returns the text of each visible TextView in depth-first order, each followed by a
        // newline.
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Only the TextView's own visibility is checked, so a TextView inside a hidden parent is
        // still collected.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
