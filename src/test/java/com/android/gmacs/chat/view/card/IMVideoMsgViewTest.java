/*
 * Robolectric tests of tap handling on video and picture bubbles. A received video shows its
 * duration as minutes and seconds, and a tap plays its remote url through ACTION_VIEW. A picture
 * and a video sent from local files open through a content URI that grants read access. Both tests
 * move the system clock forward before tapping. tappablePicture walks the view tree to find the
 * picture bubble, which has no id.
 */
package com.android.gmacs.chat.view.card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.gmacs.IMTestClients;
import com.android.gmacs.R;
import com.android.gmacs.chat.view.GmacsChatActivity;
import com.android.gmacs.utils.GmacsUiUtil;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMImageMsg;
import com.common.gmacs.msg.data.IMVideoMsg;
import com.common.gmacs.parse.message.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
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
        // A duration of 75 seconds must render as "1:15", one minute and fifteen seconds.
        video.duration = 75;
        WChatClient.at(1).getMessageManager().sendIMMsg(Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), video, "", new Message.MessageUserInfo("zoe", 44), null, null);
        GmacsChatActivity chat = Robolectric.buildActivity(GmacsChatActivity.class,
                GmacsUiUtil.createToChatActivity(app, 0, Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), "abe", 44)).setup().get();
        View duration = chat.findViewById(R.id.video_duration);
        assertEquals("1:15", ((TextView) duration).getText().toString());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // taps within half a second of the last are ignored
        ((View) duration.getParent()).performClick();
        Intent play = shadowOf(chat).getNextStartedActivity();
        // A remote video is handed to a viewer with its url as the intent data.
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://files.example/tour.mp4", play.getDataString());
    }

    /** A picture and a video sent from the phone open in another app through the FileProvider, with a read grant. */
    @Test
    public void localPictureAndVideoOpenThroughTheFileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IMTestClients.login(app, "ida", "Ida", "ben", "Ben");
        IMTestClients.forgetFileProviderFolders();
        // The files are put under the external storage's Pictures folder, which may not exist yet,
        // hence mkdirs.
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        IMImageMsg picture = new IMImageMsg();
        picture.localUrl = new File(pictures, "room.jpg").getPath();
        IMVideoMsg video = new IMVideoMsg();
        video.localUrl = new File(pictures, "tour.mp4").getPath();
        // One byte each is enough for the files to exist when the bubbles are tapped.
        Files.write(Paths.get(picture.localUrl), new byte[]{1});
        Files.write(Paths.get(video.localUrl), new byte[]{1});
        for (IMMessage media : new IMMessage[]{picture, video}) {
            // Sent from client 0 (ida) to ben, so both are outgoing messages that carry only a
            // localUrl.
            WChatClient.at(0).getMessageManager().sendIMMsg(Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), media, "", new Message.MessageUserInfo("ben", 44), null, null);
        }
        GmacsChatActivity chat = Robolectric.buildActivity(GmacsChatActivity.class,
                GmacsUiUtil.createToChatActivity(app, 0, Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), "ben", 44)).setup().get();

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The picture has no id, so it is found by a tree search; the video bubble is the parent
        // of its duration text.
        View[] bubbles = {tappablePicture(chat.getWindow().getDecorView()), (View) chat.findViewById(R.id.video_duration).getParent()};
        for (View bubble : bubbles) {
            bubble.performClick();
            Intent open = shadowOf(chat).getNextStartedActivity();
            // Local files are exposed through a content URI rather than a file path.
            assertEquals("content", open.getData().getScheme());
            // Masks the flags so that only the read-grant bit is compared, whatever other flags
            // are set.
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    /** The picture bubble is the one network image without an id that answers a tap. */
    private static View tappablePicture(View view) {
        // Matches only a NetworkImageView with no id that has a click listener; children are
        // searched depth first and the first match wins.
        if (view instanceof NetworkImageView && view.getId() == View.NO_ID && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tappablePicture(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // null means no view in this subtree qualifies.
        return null;
    }
}
