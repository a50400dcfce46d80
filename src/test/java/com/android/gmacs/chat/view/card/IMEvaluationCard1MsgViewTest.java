package com.android.gmacs.chat.view.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.android.gmacs.IMTestClients;
import com.android.gmacs.R;
import com.android.gmacs.chat.view.GmacsChatActivity;
import com.android.gmacs.utils.GmacsUiUtil;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMEvaluationCard1Msg;
import com.common.gmacs.parse.evaluation.EvaluationOption;
import com.common.gmacs.parse.message.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IMEvaluationCard1MsgViewTest {
    /** The customer picks the happier of two faces and commits: the choice is stored on the sender's card too. */
    @Test
    public void chosenSatisfactionIsCommittedToTheCard() {
        Application app = RuntimeEnvironment.getApplication();
        IMTestClients.login(app, "rita", "Rita", "sam", "Sam");
        IMEvaluationCard1Msg card = new IMEvaluationCard1Msg();
        card.mTitle = "How was the viewing?";
        String[] titles = {"Unhappy", "Happy"};
        for (int i = 0; i < titles.length; i++) {
            EvaluationOption option = new EvaluationOption();
            option.mIndex = option.mLevel = i;
            option.mTitle = titles[i];
            card.mEvaluationOptions.add(option);
        }
        WChatClient.at(1).getMessageManager().sendIMMsg(Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), card, "", new Message.MessageUserInfo("rita", 44), null, null);

        GmacsChatActivity chat = Robolectric.buildActivity(GmacsChatActivity.class,
                GmacsUiUtil.createToChatActivity(app, 0, Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), "sam", 44)).setup().get();
        View commit = chat.findViewById(R.id.commit);
        assertFalse(commit.isClickable());
        chat.findViewById(R.id.btnThree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(commit.isClickable());
        commit.performClick();

        // The sender's copy of the card holds the result.
        IMEvaluationCard1Msg sent = (IMEvaluationCard1Msg) IMServer.get().data("sam", 44).messages(IMServer.key("rita", 44)).get(0).getMsgContent();
        assertEquals(1, sent.mStatus);
        assertEquals("Happy", sent.mEvaluationResult.mSelectOption.mTitle);
    }
}
