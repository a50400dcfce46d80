/*
 * Runs two flows through the real screens under Robolectric, with IMServer standing for the other
 * side. In the first, cody asks cora for her contact card, she answers it, then cody invites her
 * to a group and she joins. In the second, a group owner confirms a member's invitation of four
 * people. The calls below use client 0 as cora and client 1 as cody, and each flow checks its
 * outcome in IMServer's records after the UI steps. The private helpers open a chat on client 0,
 * send from a given client, read a talk's last message and find a view by its exact text.
 */
package com.android.gmacs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.gmacs.IMTestClients;
import com.android.gmacs.R;
import com.android.gmacs.chat.view.GmacsChatActivity;
import com.android.gmacs.chat.view.GmacsChatActivityTest;
import com.android.gmacs.utils.GmacsUiUtil;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMDefaultContactInfoMsg;
import com.common.gmacs.msg.data.IMGroupInviteCardMsg;
import com.common.gmacs.msg.data.IMGroupInviteNotificationMsg;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.pair.Pair;
import com.common.gmacs.parse.pair.TalkOtherPair;
import com.common.gmacs.parse.talk.Talk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ContactAndInviteActivitiesTest {
    /**
     * Robolectric's application, used by the login in setUp and by every intent the helpers build.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        IMTestClients.login(app, "cora", "Cora", "cody", "Cody");
    }

    @Test
    public void contactRequestIsAnsweredWithMyCardAndAGroupInviteIsJoined() {
        // Cody, on client 1, asks cora for her contact card, so cora's talk gets the request card
        // that the next lines tap.
        WChatClient.at(1).getContactsManager().requestContactCardInfo(new TalkOtherPair("cora", 44, null), null);
        GmacsChatActivity chat = openChat("cody", Gmacs.TalkType.TALKTYPE_NORMAL);
        ((View) chat.findViewById(R.id.tv_request_contact_card_title).getParent()).performClick();
        // The click on the request card's container, the parent of its title view, started this
        // screen; getNextStartedActivity hands that intent to buildActivity.
        Activity contactWay = Robolectric.buildActivity(WChatContactWayActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        assertEquals("联系方式邀请", ((TextView) contactWay.findViewById(R.id.title_bar_title)).getText().toString());
        ((EditText) contactWay.findViewById(R.id.et_contact_way_phone)).setText("13800138000");
        contactWay.findViewById(R.id.btn_contact_way_send).performClick();
        // Sending closes the screen and delivers the card, so cody's talk with cora then ends with
        // an IMDefaultContactInfoMsg.
        assertTrue(contactWay.isFinishing());
        Message card = lastMessage(1, "cora");
        assertTrue(card.getMsgContent() instanceof IMDefaultContactInfoMsg);
        // The phone typed into the form is saved as cora's own card, so her self-card info reads
        // back the same number.
        WChatClient.at(0).getContactsManager().getSelfCardContactInfo(null, 0, (code, msg, info) -> assertEquals("13800138000", info.getTel()));

        // The group lists only cody, with authority 1, so the check on cora's membership later
        // shows that the join added her.
        IMServer.get().addGroup("club", 10001, "Club", "", Collections.singletonList(new GroupMember("cody", 44, "Cody", "", 1)));
        IMGroupInviteCardMsg invite = new IMGroupInviteCardMsg();
        invite.title = "Club";
        invite.default_text = "Cody邀请你加入群聊Club";
        invite.groupId = "club";
        invite.groupSource = 10001;
        invite.invite_id = "invite-1";
        // Cody sends the invite card to cora in their one-to-one talk.
        send(1, invite, "cora", 44, Gmacs.TalkType.TALKTYPE_NORMAL);
        // A fresh chat screen is built so that its list includes the invite card just sent.
        chat = openChat("cody", Gmacs.TalkType.TALKTYPE_NORMAL);
        chat.findViewById(R.id.invited_card).performClick();
        Activity detail = Robolectric.buildActivity(WChatInviteDetailActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.confirm_btn).performClick();
        // Joining finishes asynchronously and the detail screen then starts the chat screen, so
        // the wait ends once an activity start is queued.
        IMTestClients.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertNotNull(((Group) IMServer.get().find("club", 10001)).getMember("cora", 44));
        // The started activity is the chat class that GmacsUiUtil names.
        assertEquals(GmacsUiUtil.getChatClassName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownerConfirmsAMembersInvitationFromTheGroupNotice() {
        IMServer.get().addUser("dan", 44, "Dan", "");
        IMServer.get().addUser("eve", 44, "Eve", "");
        IMServer.get().addUser("fred", 44, "Fred", "");
        IMServer.get().addUser("gail", 44, "Gail", "");
        // Cora has authority 1 and cody 3, so cody's invitation goes to cora for confirmation.
        IMServer.get().addGroup("team", 10002, "Team", "", Arrays.asList(new GroupMember("cora", 44, "Cora", "", 1), new GroupMember("cody", 44, "Cody", "", 3)));
        IMGroupInviteNotificationMsg notice = new IMGroupInviteNotificationMsg();
        notice.text = "Cody想邀请4位朋友加入群聊，去确认";
        // textPosStart and textPosEnd mark the part of the text that becomes the clickable span
        // tapped below.
        notice.textPosStart = 15;
        notice.textPosEnd = 18;
        notice.inviteId = "invite-2";
        notice.inviteReason = "同事";
        notice.operator = new Pair("cody", 44);
        notice.targets.addAll(Arrays.asList(new Pair("dan", 44), new Pair("eve", 44), new Pair("fred", 44), new Pair("gail", 44)));
        // Cody posts the notice into the group talk, addressed by the group id and its source
        // 10002.
        send(1, notice, "team", 10002, Gmacs.TalkType.TALKTYPE_GROUP);

        GmacsChatActivity chat = openChat("team", Gmacs.TalkType.TALKTYPE_GROUP);
        // The notice is found by its exact text, and getText then yields a Spanned that carries
        // the span.
        TextView noticeView = findText(chat.findViewById(R.id.chat_list_container), notice.text.toString());
        Spanned text = (Spanned) noticeView.getText();
        // Only the first ClickableSpan is clicked, and this starts InviteConfirmationActivity.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(noticeView);
        Activity confirm = Robolectric.buildActivity(InviteConfirmationActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        // The operator's nickname is loaded after setup, so the test waits for it before reading
        // the other fields.
        IMTestClients.waitFor(() -> "Cody".contentEquals(((TextView) confirm.findViewById(R.id.tv_nickname)).getText()));
        assertEquals("邀请4位朋友加入群聊", ((TextView) confirm.findViewById(R.id.tv_invite_count)).getText().toString());
        // The grid has room for fewer invitees: its last cell opens all of them.
        GridView grid = confirm.findViewById(R.id.waitinglist_container);
        // Lays out the grid so that its cells exist; the returned text is not used.
        GmacsChatActivityTest.texts(grid);
        int last = grid.getChildCount() - 1;
        assertTrue(last < 3);
        // The cell's position serves as both the position and the id of the click.
        grid.performItemClick(grid.getChildAt(last), last, last);
        Activity all = Robolectric.buildActivity(ShowAllInviteesActivity.class, shadowOf(confirm).getNextStartedActivity()).setup().get();
        // The full list fills asynchronously; Gail, the fourth target, shows that it holds all of
        // them.
        IMTestClients.waitFor(() -> GmacsChatActivityTest.texts(all.findViewById(R.id.waitinglist_container_all)).contains("Gail"));
        // Confirming finishes the screen and adds the targets to the group; the first and last of
        // the four are checked.
        confirm.findViewById(R.id.btn_confirm_invite).performClick();
        assertTrue(confirm.isFinishing());
        Group team = (Group) IMServer.get().find("team", 10002);
        assertNotNull(team.getMember("dan", 44));
        assertNotNull(team.getMember("gail", 44));
    }

    private GmacsChatActivity openChat(String otherId, Gmacs.TalkType type) {
        // For a group the source comes from the IMServer users() entry with the same id, cast to
        // Group; this relies on groups added with addGroup being listed there, and get() throws
        // when no entry matches. Any other talk uses source 44.
        int source = type == Gmacs.TalkType.TALKTYPE_GROUP ? ((Group) IMServer.get().users().stream()
                .filter(u -> u.getId().equals(otherId)).findFirst().get()).getSource() : 44;
        // The chat is always opened on client 0, cora.
        Intent intent = GmacsUiUtil.createToChatActivity(app, 0, type.getValue(), otherId, source);
        GmacsChatActivity chat = Robolectric.buildActivity(GmacsChatActivity.class, intent).setup().get();
        // Measures and lays out the list so its rows bind before the caller looks up views in it;
        // the text is discarded.
        GmacsChatActivityTest.texts(chat.findViewById(R.id.chat_list_container));
        return chat;
    }

    private static void send(int client, IMMessage content, String toId, int toSource, Gmacs.TalkType type) {
        // Sends from the given client with an empty third argument and null for the last two.
        WChatClient.at(client).getMessageManager().sendIMMsg(type.getValue(), content, "", new Message.MessageUserInfo(toId, toSource), null, null);
    }

    private static Message lastMessage(int client, String otherId) {
        // Reads the talk from the client user's data at source 44, keyed by the other user at
        // source 44; if no such talk exists, the next line throws a NullPointerException.
        Talk talk = IMServer.get().data(WChatClient.at(client).getUserId(), 44).talks.get(IMServer.key(otherId, 44));
        return talk.getLastMessage();
    }

    private static TextView findText(View root, String text) {
        // Depth-first search for the first TextView whose text equals the string exactly;
        // contentEquals compares spanned text by its characters.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Null when no view in the tree matches.
        return null;
    }
}
