/*
 * Robolectric test of collecting messages in multi-select mode. Client 1 sends client 0 a text and
 * then an evaluation card. On client 0 the test long-presses the text, picks 多选 from the popup,
 * also selects the card, taps collect and confirms the warning dialog. It then reads client 0's
 * collections and expects a single one holding only the text. The layout helper measures and lays
 * out views before each search, because RecyclerView items exist only after layout.
 */
package com.android.gmacs.chat.view.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gmacs.IMTestClients;
import com.android.gmacs.R;
import com.android.gmacs.chat.view.GmacsChatActivity;
import com.android.gmacs.utils.GmacsUiUtil;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMEvaluationCard1Msg;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.message.Collection;
import com.common.gmacs.parse.message.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreOptionLayoutTest {
    /** A text and an evaluation card are selected and collected: after the warning only the text is kept. */
    @Test
    public void collectingSkipsTheTypesThatCannotBeCollected() {
        Application app = RuntimeEnvironment.getApplication();
        IMTestClients.login(app, "vera", "Vera", "walt", "Walt");
        IMEvaluationCard1Msg card = new IMEvaluationCard1Msg();
        card.mTitle = "Rate the visit";
        for (IMMessage content : new IMMessage[]{new IMTextMsg("keys at the desk", null), card}) {
            WChatClient.at(1).getMessageManager().sendIMMsg(Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), content, "", new Message.MessageUserInfo("vera", 44), null, null);
        }
        GmacsChatActivity chat = Robolectric.buildActivity(GmacsChatActivity.class,
                GmacsUiUtil.createToChatActivity(app, 0, Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), "walt", 44)).setup().get();
        // The chat list is the first child of chat_list_container.
        RecyclerView list = (RecyclerView) ((ViewGroup) chat.findViewById(R.id.chat_list_container)).getChildAt(0);
        // Lays out the whole window so the list creates the item views searched next.
        layout(chat.getWindow().getDecorView());
        list.findViewById(R.id.text_message).performLongClick();
        RecyclerView actions = (RecyclerView) shadowOf(app).getLatestPopupWindow().getContentView();
        layout(actions);
        for (int i = 0; i < actions.getChildCount(); i++) {
            // The 多选 entry switches the list into multi-select, with the long-pressed text among
            // the selected messages.
            if ("多选".contentEquals(((TextView) actions.getChildAt(i).findViewById(R.id.item_tv)).getText())) actions.getChildAt(i).performClick();
        }
        // Lays out again so that the items rebound for multi-select exist before one is tapped.
        layout(chat.getWindow().getDecorView());
        // The card, sent second, is the last message; tapping its list_post_title_item adds it to
        // the selection.
        list.getChildAt(list.getChildCount() - 2).findViewById(R.id.list_post_title_item).performClick(); // the card, above the footer

        chat.findViewById(R.id.more_option_collect).performClick();
        // Confirms the warning dialog, which lets the collect go ahead without the card.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gmacs_hint_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<Collection> kept = new ArrayList<>();
        // The assertions that follow rely on this callback having added every returned collection
        // to kept before getCollection returns.
        WChatClient.at(0).getMessageManager().getCollection(null, 10, null, (code, msg, done, left, total, all) -> kept.addAll(all));
        assertEquals(1, kept.size());
        assertEquals(1, kept.get(0).getMsgList().size());
        // The one kept message is the text; the card was dropped.
        assertEquals("keys at the desk", kept.get(0).getMsgList().get(0).getMsgContent().getPlainText());
    }

    private static void layout(View v) {
        // 480 wide exactly and up to 1600 high, enough room for the few items these tests look
        // for.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 480, v.getMeasuredHeight());
    }
}
