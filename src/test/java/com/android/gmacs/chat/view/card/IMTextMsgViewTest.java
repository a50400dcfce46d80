/*
 * Robolectric tests of how a text bubble is rendered and acted on. Links and phone numbers in a
 * received text become ClickableSpans that start the browser or, after a choice dialog, the
 * dialer. An own sent text can be revoked through its long-press popup.
 * IMTextMsgView.extractAtInfo rewrites each "@" range with the member's name. The first two tests
 * run GmacsChatActivity end to end against IMServer, while the last calls the static helper
 * directly with a lambda that resolves members.
 */
package com.android.gmacs.chat.view.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gmacs.IMTestClients;
import com.android.gmacs.R;
import com.android.gmacs.chat.view.GmacsChatActivity;
import com.android.gmacs.chat.view.GmacsChatActivityTest;
import com.android.gmacs.utils.GmacsUiUtil;
import com.android.gmacs.widget.GmacsDialog;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.Talk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IMTextMsgViewTest {
    /** A received text's link opens the in-app browser; its phone number offers a call that opens the dialer. */
    @Test
    public void linkAndPhoneNumberOfATextAreTappable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IMTestClients.login(app, "tina", "Tina", "umar", "Umar");
        // One message holds both a link and a phone number, so a single bubble must yield both
        // spans.
        WChatClient.at(1).getMessageManager().sendIMMsg(Gmacs.TalkType.TALKTYPE_NORMAL.getValue(),
                new IMTextMsg("plan at https://plans.example/7 or call 13800138000", null), "", new Message.MessageUserInfo("tina", 44), null, null);
        GmacsChatActivity chat = Robolectric.buildActivity(GmacsChatActivity.class,
                GmacsUiUtil.createToChatActivity(app, 0, Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), "umar", 44)).setup().get();
        TextView text = chat.findViewById(R.id.text_message);
        ClickableSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.getText().length(), ClickableSpan.class);
        // The test relies on spans[0] being the link and spans[1] the number, the order in which
        // they appear in the text.
        assertEquals(2, spans.length);

        spans[0].onClick(text);
        Intent browser = shadowOf(chat).getNextStartedActivity();
        // The browser intent carries a JSON "protocol" extra whose "url" field must equal the
        // tapped link.
        assertEquals("https://plans.example/7", new JSONObject(browser.getStringExtra("protocol")).getString("url"));

        // Tapping the number opens a GmacsDialog listing choices; item 0 is the one that leads to
        // the dialer.
        spans[1].onClick(text);
        ((ListView) ((GmacsDialog) ShadowDialog.getLatestDialog()).getContentView()).performItemClick(null, 0, 0);
        Intent dial = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent's data is a tel: URI built from the digits as written in the text.
        assertEquals("tel:13800138000", dial.getDataString());
    }

    /** Long-press of an own sent text offers 撤回, which turns the message into the revoke tip on both sides. */
    @Test
    public void ownSentTextIsRevokedFromItsMenu() {
        Application app = RuntimeEnvironment.getApplication();
        IMTestClients.login(app, "ruth", "Ruth", "saul", "Saul");
        GmacsChatActivity chat = Robolectric.buildActivity(GmacsChatActivity.class,
                GmacsUiUtil.createToChatActivity(app, 0, Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), "saul", 44)).setup().get();
        ((EditText) chat.findViewById(R.id.send_msg_edit_text)).setText("see you at 3");
        // Sends the typed text from client 0 (ruth) to saul, making it an own message that can be
        // revoked.
        chat.findViewById(R.id.send_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Long-pressing the bubble opens the popup whose content view holds the action items.
        chat.findViewById(R.id.text_message).performLongClick();
        ViewGroup actions = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        // GmacsChatActivityTest.texts gathers the displayed texts of a view tree, used here to
        // confirm the revoke entry is offered.
        assertTrue(GmacsChatActivityTest.texts(actions).contains("撤回"));
        for (int i = 0; i < actions.getChildCount(); i++) {
            View action = actions.getChildAt(i);
            if ("撤回".contentEquals(((TextView) action.findViewById(R.id.item_tv)).getText())) action.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();

        // The sender sees the first-person revoke tip in its own list.
        assertTrue(GmacsChatActivityTest.texts(chat.findViewById(R.id.chat_list_container)).contains("你撤回了一条消息"));
        Talk talk = IMServer.get().data("saul", 44).talks.get(IMServer.key("ruth", 44));
        // The receiver's last message becomes a tip naming ruth as the one who revoked it.
        assertEquals("ruth撤回了一条消息", talk.getLastMessage().getMsgContent().getPlainText());
    }

    /** Two mentions whose names are longer than their "@" ranges are both replaced in place. */
    @Test
    public void twoMentionsInATextAreBothShownByName() {
        // "@a" spans positions 0 to 2 and "@b" spans 3 to 5, matching the mentions below.
        SpannableStringBuilder text = new SpannableStringBuilder("@a @b see you at 3");
        Message.AtInfo[] mentions = {mention("amy", 0, 2), mention("ben", 3, 5)};
        // The resolver returns a GroupMember named "Amy Lee" for amy and "Ben" for anyone else.
        IMTextMsgView.extractAtInfo(text, mentions, (id, source) -> new GroupMember(id, source, "amy".equals(id) ? "Amy Lee" : "Ben", "", 3));
        // Each 2-character "@x" becomes "@", the name and a space, keeping the original space
        // after it; "@Amy Lee " is 9 characters, so "@b" moves from 3–5 to 10–12 and must still be
        // replaced there.
        assertEquals("@Amy Lee  @Ben  see you at 3", text.toString());
    }

    private static Message.AtInfo mention(String userId, int start, int end) {
        Message.AtInfo at = new Message.AtInfo();
        at.userId = userId;
        at.userSource = 44;
        at.startPosition = start;
        at.endPosition = end;
        return at;
    }
}
