/*
 * Tests global search across contacts, groups and chat history, and its forward mode. setUp logs
 * in gina and gus, adds grace, and creates a group, gardeners, with all three as members. Client 1
 * then sends two texts containing "garden" to gina and one text to the group. The first test
 * searches, opens the matching chat-history entry, narrows it and opens the chat, then opens the
 * group. The second test searches in forward mode and checks that the chosen contact and the
 * leave-message come back as the activity result.
 */
package com.android.gmacs.search.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.gmacs.IMTestClients;
import com.android.gmacs.R;
import com.android.gmacs.chat.view.GmacsChatActivityTest;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.message.Message;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GlobalSearchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        IMTestClients.login(app, "gina", "Gina", "gus", "Gus");
        IMServer.get().addUser("grace", 44, "Grace", "");
        // The group's source 10003 is at least 10000, so send addresses it as a group talk.
        IMServer.get().addGroup("gardeners", 10003, "Gardeners", "", Arrays.asList(new GroupMember("gina", 44, "Gina", "", 1),
                new GroupMember("gus", 44, "Gus", "", 3), new GroupMember("grace", 44, "Grace", "", 3)));
        // Client 1 sends these to gina, so a search from client 0 finds two history matches in the
        // talk with gus.
        for (String text : new String[]{"garden party at noon", "bring garden tools"}) send(text, "gina", 44);
        send("hello all", "gardeners", 10003);
    }

    @Test
    public void searchFindsGroupsMembersAndChatHistoryAndOpensThem() throws Exception {
        Activity search = Robolectric.buildActivity(GlobalSearchActivity.class, new Intent().putExtra("clientIndex", 0)).setup().get();
        ListView list = search.findViewById(R.id.detail_search_result);
        type(search, "garden");
        String shown = GmacsChatActivityTest.texts(list);
        // Searching "garden" matches the group name and the two texts, which are grouped under a
        // label counting two related chat records.
        assertTrue(shown, shown.contains("Gardeners") && shown.contains("2条相关的聊天记录"));

        click(list, "2条相关的聊天记录");
        Activity talk = Robolectric.buildActivity(SearchedTalkDetailActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        ListView messages = talk.findViewById(R.id.detail_search_result);
        assertEquals(View.GONE, talk.findViewById(R.id.title_bar).getVisibility()); // its search bar is its title
        IMTestClients.waitFor(() -> GmacsChatActivityTest.texts(messages).contains("bring garden tools"));
        assertTrue(GmacsChatActivityTest.texts(messages).contains("garden party at noon"));
        ((EditText) talk.findViewById(R.id.et_search_bar)).setText("tools");
        IMTestClients.waitFor(() -> !GmacsChatActivityTest.texts(messages).contains("garden party"));
        click(messages, "bring garden tools");
        // The chat is opened through a JSON protocol extra, which names the other user and carries
        // a positive focusId.
        JSONObject chat = new JSONObject(shadowOf(talk).getNextStartedActivity().getStringExtra("protocol"));
        assertEquals("gus", chat.getString("userId"));
        assertTrue(chat.getLong("focusId") > 0);

        // grace is only a group member, so searching her name lists the group, and tapping it
        // opens gardeners.
        type(search, "grace");
        click(list, "Gardeners");
        assertEquals("gardeners", new JSONObject(shadowOf(search).getNextStartedActivity().getStringExtra("protocol")).getString("userId"));
    }

    @Test
    public void forwardSearchReturnsTheChosenContactWithAMessage() {
        Activity search = Robolectric.buildActivity(GlobalSearchActivity.class, new Intent().putExtra("clientIndex", 0)
                .putExtra("from", "forward").putExtra("forward_content", "garden party at noon")).setup().get();
        // In forward mode, chat-history results are left out, which the next check asserts.
        type(search, "g");
        String shown = GmacsChatActivityTest.texts(search.findViewById(R.id.detail_search_result));
        assertFalse(shown, shown.contains("聊天记录"));
        // Picking a contact shows a confirm dialog with a leave-message field. Confirming puts the
        // user id and that message in the result and finishes the search.
        click(search.findViewById(R.id.detail_search_result), "Gus");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.leave_msg_for_receiver)).setText("see you");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pos_btn).performClick();
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("gus", result.getStringExtra("userId"));
        assertEquals("see you", result.getStringExtra("forward_leave_message"));
        assertTrue(search.isFinishing());
    }

    /**
     * Sends text from client 1 to toId. Sources of 10000 and above are sent as group messages, and
     * lower ones as single-user messages.
     */
    private static void send(String text, String toId, int toSource) {
        WChatClient.at(1).getMessageManager().sendIMMsg(toSource >= 10000 ? Gmacs.TalkType.TALKTYPE_GROUP.getValue() : Gmacs.TalkType.TALKTYPE_NORMAL.getValue(),
                new IMTextMsg(text, null), "", new Message.MessageUserInfo(toId, toSource), null, null);
    }

    private static void type(Activity search, String text) {
        ((EditText) search.findViewById(R.id.et_search_bar)).setText(text);
        // Waits only until at least one row appears, not until the list stops changing.
        IMTestClients.waitFor(() -> ((ListView) search.findViewById(R.id.detail_search_result)).getAdapter().getCount() > 0);
    }

    /** Taps the list row that shows the text. */
    private static void click(View listView, String text) {
        ListView list = (ListView) listView;
        // Renders the list first so that its child rows exist before they are scanned.
        GmacsChatActivityTest.texts(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (GmacsChatActivityTest.texts(list.getChildAt(i)).contains(text)) {
                // Children cover only the visible rows, so the adapter position is the first
                // visible position plus the child index; for example, child 2 with first visible
                // position 5 is position 7.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Fails the test when no visible row contains the text.
        throw new AssertionError("no row shows " + text);
    }
}
