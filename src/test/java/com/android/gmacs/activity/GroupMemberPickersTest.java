/*
 * Checks two member pickers of a group against IMServer. Typing "@" in the group chat opens the
 * mention picker, and the picked member ends up mentioned in the sent message. The owner hands the
 * group to a picked member. setUp logs in hank on client 0 and hugo on client 1 and builds a group
 * of hank (authority 1) with hugo and holly (both 3). pickRow, used by both tests, types a search
 * keyword, expects exactly one match and taps it.
 */
package com.android.gmacs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.android.gmacs.IMTestClients;
import com.android.gmacs.R;
import com.android.gmacs.chat.view.GmacsChatActivity;
import com.android.gmacs.utils.GmacsUiUtil;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.IMServer;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GroupMemberPickersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The group built in setUp, read after the transfer to see the members' new authorities.
     */
    private Group hikers;

    @Before
    public void setUp() {
        IMTestClients.login(app, "hank", "Hank", "hugo", "Hugo");
        IMServer.get().addUser("holly", 44, "Holly", "");
        hikers = IMServer.get().addGroup("hikers", 10004, "Hikers", "", Arrays.asList(new GroupMember("hank", 44, "Hank", "", 1),
                new GroupMember("hugo", 44, "Hugo", "", 3), new GroupMember("holly", 44, "Holly", "", 3)));
    }

    @Test
    public void typingAtInAGroupChatMentionsThePickedMember() {
        Intent intent = GmacsUiUtil.createToChatActivity(app, 0, Gmacs.TalkType.TALKTYPE_GROUP.getValue(), "hikers", 10004);
        GmacsChatActivity chat = Robolectric.buildActivity(GmacsChatActivity.class, intent).setup().get();
        EditText input = chat.findViewById(R.id.send_msg_edit_text);
        // With "@" typed and the cursor after it, the chat starts SearchForUserAtActivity for a
        // result.
        input.setText("@");
        input.setSelection(1);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(SearchForUserAtActivity.class, pick).setup().get();
        // "hol" matches only Holly.
        pickRow(picker, "hol");
        // The picker's result is fed back to the chat, which writes the mention into the input.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        input.append("lunch?");
        // The mention is inserted as "@Holly " with a trailing space, so the appended text follows
        // that space.
        assertEquals("@Holly lunch?", input.getText().toString());
        chat.findViewById(R.id.send_text).performClick();
        // Only the mentioned member's talk with the group is flagged as holding an @ message, and
        // hugo's is not.
        assertTrue(IMServer.get().data("holly", 44).talks.get(IMServer.key("hikers", 10004)).mHasAtMsg);
        assertTrue(!IMServer.get().data("hugo", 44).talks.get(IMServer.key("hikers", 10004)).mHasAtMsg);
    }

    @Test
    public void ownerTransfersTheGroupToThePickedMember() {
        // The picker runs for client 0, hank, the member with authority 1, on group hikers at
        // source 10004.
        Activity picker = Robolectric.buildActivity(SearchForGroupOwnerActivity.class, new Intent().putExtra("clientIndex", 0)
                .putExtra("userId", "hikers").putExtra("userSource", 10004)).setup().get();
        // "hu" matches only Hugo among the three members.
        pickRow(picker, "hu");
        picker.findViewById(R.id.title_bar_confirm).performClick();
        // The confirm button opens a dialog, and its OK button performs the transfer.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        // The authorities swap: hugo gets 1 and hank gets 3.
        assertEquals(1, hikers.getMember("hugo", 44).getAuthority());
        assertEquals(3, hikers.getMember("hank", 44).getAuthority());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }

    private static void pickRow(Activity picker, String keyword) {
        ((EditText) picker.findViewById(R.id.et_search_bar)).setText(keyword);
        // The keyword typed just above filters this result list.
        ListView list = picker.findViewById(R.id.detail_search_result);
        // Lays out the list so its rows exist; the text is unused.
        com.android.gmacs.chat.view.GmacsChatActivityTest.texts(list);
        // Exactly one row must match, so each keyword has to single out one member.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
    }
}
