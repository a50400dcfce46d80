/*
 * Checks the albums overview screen. Ivy on client 0 receives 14 pictures from ian. The overview
 * shows the first rows of that talk with a link to the rest. The link opens the talk's full album
 * on its own screen, which holds more rows than the overview.
 */
package com.android.gmacs.album.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.android.gmacs.IMTestClients;
import com.android.gmacs.R;
import com.android.gmacs.chat.view.GmacsChatActivityTest;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMImageMsg;
import com.common.gmacs.parse.message.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WChatAlbumsPreviewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void previewShowsEachTalksFirstRowsAndOpensTheTalksWholeAlbum() throws Exception {
        IMTestClients.login(app, "ivy", "Ivy", "ian", "Ian");
        for (int i = 0; i < 14; i++) {
            File picture = new File(app.getCacheDir(), "photo" + i + ".jpg");
            // Each file holds a different single byte, so the 14 pictures are separate files with
            // distinct content.
            Files.write(picture.toPath(), new byte[]{(byte) i});
            IMImageMsg image = new IMImageMsg();
            image.localUrl = picture.getAbsolutePath();
            WChatClient.at(1).getMessageManager().sendIMMsg(Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), image, "", new Message.MessageUserInfo("ivy", 44), null, null);
        }

        // The overview runs for client 0, ivy.
        Activity preview = Robolectric.buildActivity(WChatAlbumsPreviewActivity.class, new Intent().putExtra("clientIndex", 0)).setup().get();
        ListView rows = preview.findViewById(R.id.album_list);
        // The adapter is set only once loading finishes, so the count is read after the wait.
        IMTestClients.waitFor(() -> rows.getAdapter() != null);
        assertEquals(3, rows.getAdapter().getCount());
        // The link text must name the 2 pictures left out of the overview's rows.
        String shown = GmacsChatActivityTest.texts(rows);
        assertTrue(shown, shown.contains("Ian") && shown.contains("查看全部（还有2个）"));

        preview.findViewById(R.id.album_more).performClick();
        // The link's intent carries the talk's other user, ian, as userId.
        Intent albumOfTalk = shadowOf(preview).getNextStartedActivity();
        assertEquals("ian", albumOfTalk.getStringExtra("userId"));
        Activity album = Robolectric.buildActivity(WChatAlbumBrowserActivity.class, albumOfTalk).setup().get();
        ListView all = album.findViewById(R.id.album_list);
        // The full album also loads asynchronously.
        IMTestClients.waitFor(() -> all.getAdapter() != null);
        // The full album has 4 rows where the overview showed 3.
        assertEquals(4, all.getAdapter().getCount());
        // The album screen's title is the other user's display name.
        assertEquals("Ian", album.getTitle().toString());
    }
}
