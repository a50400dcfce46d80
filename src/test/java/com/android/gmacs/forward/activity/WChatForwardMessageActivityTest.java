/*
 * Drives the message-forwarding screen end to end under Robolectric against the in-process
 * IMServer. setUp logs two SDK clients in as dave and erin, registers fred, and has dave send fred
 * one text, so that a talk with fred exists before any test runs. One test shares plain text from
 * another app and picks the only listed talk. The other multi-selects two of dave's messages to
 * erin, forwards them as one batch card to fred, and opens that card in the record viewer. Both
 * tests read the outcome from fred's side of the server data through talkOf.
 */
package com.android.gmacs.forward.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gmacs.R;
import com.android.gmacs.chat.view.GmacsChatActivity;
import com.android.gmacs.utils.GmacsUiUtil;
import com.android.gmacs.utils.UIKitEnvi;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.LoginUser;
import com.common.gmacs.core.SDKOptions;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMBatchForwardCardMsg;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.Talk;
import com.android.gmacs.conversation.business.TalkExtend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WChatForwardMessageActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UIKitEnvi.initialize(app);
        // Two client slots are created so that each can hold a different logged-in user; after
        // loginBatch, slot 0 is dave and slot 1 is erin.
        WChatClient.initClients(app, Arrays.asList(new SDKOptions("a"), new SDKOptions("b")));
        Map<WChatClient, LoginUser> users = new HashMap<>();
        users.put(WChatClient.at(0), new LoginUser("dave", 44, "token-d", "device-d"));
        users.put(WChatClient.at(1), new LoginUser("erin", 44, "token-e", "device-e"));
        WChatClient.loginBatch(users, null);
        IMServer.get().addUser("dave", 44, "Dave", "");
        IMServer.get().addUser("erin", 44, "Erin", "");
        IMServer.get().addUser("fred", 44, "Fred", "");
        // Sending one message to fred gives dave's forward list a talk to show, and the first test
        // expects exactly that one row.
        WChatClient.at(0).getMessageManager().sendIMMsg(Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), new IMTextMsg("hi fred", null), "",
                new Message.MessageUserInfo("fred", 44), null, null);
    }

    /**
     * Confirms the latest dialog through its positive button. It then drains the main looper so
     * that the send started by the click runs before the caller asserts.
     */
    private static void clickPositive() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_pos_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks up the talk in user's server-side data that is keyed by the other party at source 44.
     * It yields null if no such talk exists.
     */
    private static Talk talkOf(String user, String other) {
        return IMServer.get().data(user, 44).talks.get(IMServer.key(other, 44));
    }

    @Test
    public void textSharedFromAnotherAppIsSentToThePickedTalk() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "a shared link");
        WChatForwardMessageActivity forward = Robolectric.buildActivity(WChatForwardMessageActivity.class, share).setup().get();
        ListView talks = forward.findViewById(R.id.lv_forward);
        // Only the talk with fred exists at this point, so the list holds a single row.
        assertEquals(1, talks.getAdapter().getCount());

        talks.performItemClick(null, 0, 0);
        clickPositive();

        // The check reads fred's copy of the talk with dave, which proves that the text reached
        // the receiver and not only the sender's list.
        assertEquals("a shared link", talkOf("fred", "dave").getLastMessage().getMsgContent().getPlainText());
    }

    @Test
    public void selectedMessagesForwardAsOneRecordThatOpensInTheViewer() {
        Intent intent = GmacsUiUtil.createToChatActivity(app, 0, Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), "erin", 44);
        GmacsChatActivity chat = Robolectric.buildActivity(GmacsChatActivity.class, intent).setup().get();
        for (String text : new String[]{"first", "second"}) {
            ((EditText) chat.findViewById(R.id.send_msg_edit_text)).setText(text);
            chat.findViewById(R.id.send_text).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) chat.findViewById(R.id.chat_list_container)).getChildAt(0);
        // Laying out the decor view gives the RecyclerView real children; without it, findViewById
        // on the list finds no message views.
        layout(chat);
        // Long-pressing a text message opens the popup of message actions. The loop below clicks
        // the action labelled as multi-select.
        list.findViewById(R.id.text_message).performLongClick();
        RecyclerView actions = (RecyclerView) shadowOf(app).getLatestPopupWindow().getContentView();
        layoutView(actions);
        for (int i = 0; i < actions.getChildCount(); i++) {
            View action = actions.getChildAt(i);
            if ("多选".contentEquals(((android.widget.TextView) action.findViewById(R.id.item_tv)).getText())) action.performClick();
        }
        // The chat is laid out again after multi-select mode is entered, so that the rows show
        // their selection controls before one is clicked.
        layout(chat);
        list.getChildAt(list.getChildCount() - 2).findViewById(R.id.list_post_title_item).performClick(); // also select "second", above the footer

        chat.findViewById(R.id.more_option_forward).performClick();
        // Choosing batch forward in the options dialog starts the forward activity, and the intent
        // it started is fed to a new WChatForwardMessageActivity below.
        ShadowDialog.getLatestDialog().findViewById(R.id.batch_forward).performClick();
        WChatForwardMessageActivity forward = Robolectric.buildActivity(WChatForwardMessageActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        ListView talks = forward.findViewById(R.id.lv_forward);
        for (int i = 0; i < talks.getAdapter().getCount(); i++) {
            // The list can hold more than one talk here, so the row is found by the other user's
            // id rather than by position.
            if (((TalkExtend) talks.getAdapter().getItem(i)).getTalk().mTalkOtherUserId.equals("fred")) talks.performItemClick(null, i, i);
        }
        clickPositive();
        IMBatchForwardCardMsg card = (IMBatchForwardCardMsg) talkOf("fred", "dave").getLastMessage().getMsgContent();
        // Both selected messages travel in one card, so fred receives a single message that lists
        // two ids.
        assertEquals(2, card.msgIds.length);

        Intent toFred = GmacsUiUtil.createToChatActivity(app, 0, Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), "fred", 44);
        GmacsChatActivity chatWithFred = Robolectric.buildActivity(GmacsChatActivity.class, toFred).setup().get();
        // Opening dave's chat with fred and laying it out renders the card, whose preview shows
        // each entry as sender name, colon, content.
        View record = layout(chatWithFred);
        assertTrue(com.android.gmacs.chat.view.GmacsChatActivityTest.texts(record).contains("Dave:first"));
        ((View) record.findViewById(R.id.tv_card_content_title).getParent()).performClick();
        BatchForwardMsgViewerActivity viewer = Robolectric.buildActivity(BatchForwardMsgViewerActivity.class,
                shadowOf(chatWithFred).getNextStartedActivity()).setup().get();
        String shown = com.android.gmacs.chat.view.GmacsChatActivityTest.texts(viewer.getWindow().getDecorView());
        assertTrue(shown, shown.contains("first") && shown.contains("second"));
    }

    /**
     * Measures and lays out the activity's decor view, then returns it so callers can search the
     * rendered tree.
     */
    private static View layout(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        layoutView(root);
        return root;
    }

    /**
     * Measures v at exactly 480 pixels wide and at most 800 high, then places it at its measured
     * height. This is what gives RecyclerViews and popup content their bound children.
     */
    private static void layoutView(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 480, v.getMeasuredHeight());
    }
}
