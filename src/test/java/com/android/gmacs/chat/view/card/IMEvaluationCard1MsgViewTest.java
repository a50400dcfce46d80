/*
 * Robolectric tests of the evaluation-card bubble in the chat screen. A helper has client 1 send a
 * two-option card to client 0. Each test then opens GmacsChatActivity for one side and drives the
 * card's views. Results are read back from IMServer's per-user talks, keyed by the other party and
 * source 44, so the assertions check what the other side now holds. The two tests that call
 * sendCard() share the rita/sam pair, while the others log in their own pair.
 */
package com.android.gmacs.chat.view.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gmacs.IMTestClients;
import com.android.gmacs.R;
import com.android.gmacs.chat.view.GmacsChatActivity;
import com.android.gmacs.chat.view.GmacsChatActivityTest;
import com.android.gmacs.utils.GmacsUiUtil;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMEvaluationCard1Msg;
import com.common.gmacs.msg.data.IMModifyMsg;
import com.common.gmacs.parse.evaluation.EvaluationOption;
import com.common.gmacs.parse.message.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IMEvaluationCard1MsgViewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The broker sam (client 1) sends rita (client 0) a card with two faces. */
    private void sendCard() {
        IMTestClients.login(app, "rita", "Rita", "sam", "Sam");
        // firstIndex 0 and status 0 give an open card whose two options are indexed 0 and 1.
        sendCard("rita", 0, 0);
    }

    /** Client 1 sends the customer the card with the given status, the options' indices counted from firstIndex. */
    private void sendCard(String customer, int firstIndex, int status) {
        IMEvaluationCard1Msg card = new IMEvaluationCard1Msg();
        card.mTitle = "How was the viewing?";
        card.mStatus = status;
        String[] titles = {"Unhappy", "Happy"};
        for (int i = 0; i < titles.length; i++) {
            EvaluationOption option = new EvaluationOption();
            // Levels follow array order ("Unhappy" 0, "Happy" 1), but indices are shifted by
            // firstIndex: with firstIndex 1 they become 1 and 2 while the levels stay 0 and 1.
            option.mLevel = i;
            option.mIndex = firstIndex + i;
            option.mTitle = titles[i];
            card.mEvaluationOptions.add(option);
        }
        // The card goes out on a normal talk from client 1 to the customer under source 44, the
        // same source the chat intents below use to find the talk.
        WChatClient.at(1).getMessageManager().sendIMMsg(Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), card, "", new Message.MessageUserInfo(customer, 44), null, null);
    }

    /** The customer picks the happier of two faces and commits: the choice is stored on the sender's card too. */
    @Test
    public void chosenSatisfactionIsCommittedToTheCard() {
        sendCard();

        // Opens the chat as client 0 with sam; setup() takes the activity through create, start
        // and resume so the card is bound before its views are looked up.
        GmacsChatActivity chat = Robolectric.buildActivity(GmacsChatActivity.class,
                GmacsUiUtil.createToChatActivity(app, 0, Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), "sam", 44)).setup().get();
        View commit = chat.findViewById(R.id.commit);
        // Until a face is picked, the commit view must refuse taps.
        assertFalse(commit.isClickable());
        // The test relies on btnThree selecting the "Happy" option, which the title assertion
        // below confirms.
        chat.findViewById(R.id.btnThree).performClick();
        // Drains work posted on the main looper, so the commit view's clickable state reflects the
        // pick before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(commit.isClickable());
        commit.performClick();

        // The sender's copy of the card holds the result.
        IMEvaluationCard1Msg sent = (IMEvaluationCard1Msg) IMServer.get().data("sam", 44).talks.get(IMServer.key("rita", 44)).getLastMessage().getMsgContent();
        // Status 1 marks the card as submitted, the same value the third test sends to get a card
        // that is already done.
        assertEquals(1, sent.mStatus);
        assertEquals("Happy", sent.mEvaluationResult.mSelectOption.mTitle);
    }

    /** With option indices counted from 1, the face picked is the one committed. */
    @Test
    public void optionIndicesFromOneCommitThePickedFace() {
        IMTestClients.login(app, "tess", "Tess", "vic", "Vic");
        sendCard("tess", 1, 0);

        GmacsChatActivity chat = Robolectric.buildActivity(GmacsChatActivity.class,
                GmacsUiUtil.createToChatActivity(app, 0, Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), "vic", 44)).setup().get();
        chat.findViewById(R.id.btnThree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        chat.findViewById(R.id.commit).performClick();

        IMEvaluationCard1Msg sent = (IMEvaluationCard1Msg) IMServer.get().data("vic", 44).talks.get(IMServer.key("tess", 44)).getLastMessage().getMsgContent();
        assertEquals(1, sent.mStatus);
        assertEquals("Happy", sent.mEvaluationResult.mSelectOption.mTitle);
        // "Happy" was built with index 1 + 1 = 2 while its level is 1, so this check tells index
        // and level apart.
        assertEquals(2, sent.mEvaluationResult.mSelectOption.mIndex);
    }

    /** A card that arrives already submitted but without its result still shows, with nothing left to commit. */
    @Test
    public void submittedCardWithoutResultStillShows() {
        IMTestClients.login(app, "rosa", "Rosa", "saul", "Saul");
        // Status 1 with no mEvaluationResult set yields a card that is submitted but has no stored
        // choice.
        sendCard("rosa", 0, 1);

        GmacsChatActivity chat = Robolectric.buildActivity(GmacsChatActivity.class,
                GmacsUiUtil.createToChatActivity(app, 0, Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), "saul", 44)).setup().get();
        // Lets posted list updates run before the rendered texts are collected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GmacsChatActivityTest.texts(chat.findViewById(R.id.chat_list_container)).contains("How was the viewing?"));
        // The commit view is removed entirely (GONE), not just made unclickable.
        assertEquals(View.GONE, chat.findViewById(R.id.commit).getVisibility());
    }

    /** The sender takes the card back from its long-press menu: both talks now hold the revoke tip. */
    @Test
    public void senderRevokesTheCardFromItsMenu() {
        sendCard();
        // Opens the chat as client 1, the card's sender, facing rita.
        GmacsChatActivity chat = Robolectric.buildActivity(GmacsChatActivity.class,
                GmacsUiUtil.createToChatActivity(app, 1, Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), "rita", 44)).setup().get();
        ((View) chat.findViewById(R.id.titleContainer).getParent()).performLongClick();
        // The long-press shows a popup whose content view is a RecyclerView of menu items.
        RecyclerView menu = (RecyclerView) shadowOf(app).getLatestPopupWindow().getContentView();
        // A RecyclerView creates its item views only during layout, so the popup list is measured
        // at 480 wide and up to 200 high, then laid out, before its children are searched.
        menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 480, menu.getMeasuredHeight());
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Clicks every item whose label reads 撤回; the menu's other entries are left alone.
            if ("撤回".contentEquals(((TextView) menu.getChildAt(i).findViewById(R.id.item_tv)).getText())) menu.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();

        // The sender's own list now shows the revoke tip in place of the card.
        assertTrue(GmacsChatActivityTest.texts(chat.findViewById(R.id.chat_list_container)).contains("你撤回了一条消息"));
        // On rita's side, the last message is an IMModifyMsg whose originShowType records the show
        // type of the card it replaced.
        Message received = IMServer.get().data("rita", 44).talks.get(IMServer.key("sam", 44)).getLastMessage();
        assertEquals("standard_evaluate_card1", ((IMModifyMsg) received.getMsgContent()).originShowType);
    }
}
