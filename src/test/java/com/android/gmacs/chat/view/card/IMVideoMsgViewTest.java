package com.android.gmacs.chat.view.card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.gmacs.IMTestClients;
import com.android.gmacs.R;
import com.android.gmacs.chat.view.GmacsChatActivity;
import com.android.gmacs.utils.GmacsUiUtil;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMVideoMsg;
import com.common.gmacs.parse.message.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IMVideoMsgViewTest {
    /** A received video shows its length, and a tap plays it from its url. */
    @Test
    public void receivedVideoShowsItsLengthAndPlaysOnTap() {
        Application app = RuntimeEnvironment.getApplication();
        IMTestClients.login(app, "zoe", "Zoe", "abe", "Abe");
        IMVideoMsg video = new IMVideoMsg();
        video.url = "https://files.example/tour.mp4";
        video.duration = 75;
        WChatClient.at(1).getMessageManager().sendIMMsg(Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), video, "", new Message.MessageUserInfo("zoe", 44), null, null);
        GmacsChatActivity chat = Robolectric.buildActivity(GmacsChatActivity.class,
                GmacsUiUtil.createToChatActivity(app, 0, Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), "abe", 44)).setup().get();
        View duration = chat.findViewById(R.id.video_duration);
        assertEquals("1:15", ((TextView) duration).getText().toString());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // taps within half a second of the last are ignored
        ((View) duration.getParent()).performClick();
        Intent play = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://files.example/tour.mp4", play.getDataString());
    }
}
