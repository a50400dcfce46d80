/*
 * Exercises the photo album picker and its browser against a fake media store. A nested
 * ContentProvider, registered under the "media" authority, keeps rows in an in-memory SQLite
 * table. setUp writes three JPEG files and one video into a camera folder and inserts a row for
 * each. One test picks pictures from a chat, is refused the over-long video, previews the picks,
 * and passes both activity results back to the chat; it then checks that jack received two image
 * messages. The other test opens the video in the browser and waits for its total time to show.
 */
package com.android.gmacs.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import com.android.gmacs.IMTestClients;
import com.android.gmacs.R;
import com.android.gmacs.album.view.WChatVideoView;
import com.android.gmacs.chat.view.GmacsChatActivity;
import com.android.gmacs.chat.view.GmacsChatActivityTest;
import com.android.gmacs.utils.GmacsUiUtil;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.IMServer;
import com.common.gmacs.msg.data.IMImageMsg;
import com.common.gmacs.parse.message.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GmacsAlbumActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File camera;

    /** The phone's media store: one row per media file, with the columns the media store has. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The database is static so that the rows inserted through the resolver in setUp and the
         * album's queries share one store. It is replaced each time onCreate runs.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path creates an in-memory database, so no rows survive past the database they
            // were written to.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_data TEXT, _size INTEGER, _display_name TEXT, mime_type TEXT, datetaken INTEGER,"
                    + " bucket_display_name TEXT, duration INTEGER, date_modified INTEGER, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored: every path maps to the single files table, and the caller's
            // projection, selection, arguments and order are passed through unchanged.
            return db.query("files", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts straight into the table and returns the given uri rather than a uri for the
            // new row.
            db.insert("files", null, values);
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Reports zero rows changed without touching the table; update below does the same.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The first test opens client 0's chat with jack and later reads jack's messages from
        // jane.
        IMTestClients.login(app, "jane", "Jane", "jack", "Jack");
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        camera = new File(app.getExternalFilesDir(null), "DCIM/Camera");
        camera.mkdirs();
        // i runs from -1 to 2. The value -1 produces the video and 0 to 2 produce IMG_0 to IMG_2.
        // Each file holds 5000 + i bytes, so the video has 4999 bytes, and its datetaken of -1000
        // makes it the oldest item.
        for (int i = -1; i < 3; i++) {
            // Three pictures, and an older video of 400 seconds.
            File photo = new File(camera, i < 0 ? "VID_0.mp4" : "IMG_" + i + ".jpg");
            Files.write(photo.toPath(), new byte[5000 + i]);
            ContentValues row = new ContentValues();
            row.put("_data", photo.getAbsolutePath());
            row.put("_size", photo.length());
            row.put("_display_name", photo.getName());
            row.put("mime_type", i < 0 ? "video/mp4" : "image/jpeg");
            row.put("datetaken", 1000L * i);
            row.put("bucket_display_name", "Camera");
            // Duration is in milliseconds: 400000 is 400 seconds for the video, and pictures get
            // 0.
            row.put("duration", i < 0 ? 400000 : 0);
            row.put("date_modified", i);
            row.put("date_added", i);
            app.getContentResolver().insert(Uri.parse("content://media/external/file"), row);
        }
    }

    @Test
    public void picturesPickedInTheAlbumAreSentToTheChat() {
        Intent toChat = GmacsUiUtil.createToChatActivity(app, 0, Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), "jack", 44);
        GmacsChatActivity chat = Robolectric.buildActivity(GmacsChatActivity.class, toChat).setup().get();
        // Item 0 of the more panel starts the album for a result. The captured intent is needed
        // later to deliver that result back to the chat.
        chat.onMoreItemClick(0);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        Activity album = Robolectric.buildActivity(GmacsAlbumActivity.class, pick).setup().get();
        GridView grid = album.findViewById(R.id.grid_view);
        // Media rows load asynchronously, so the test waits until all four items are in the
        // adapter.
        IMTestClients.waitFor(() -> grid.getAdapter().getCount() == 4);
        // Tapping the title opens the folder list, which must show the recent-items folder and the
        // camera folder. album_list is then tapped before the test returns to the grid.
        album.findViewById(R.id.title_bar_center).performClick();
        String folders = GmacsChatActivityTest.texts(album.findViewById(R.id.rv_album_list));
        assertTrue(folders, folders.contains("最近项目") && folders.contains("相机"));
        album.findViewById(R.id.album_list).performClick();
        // The returned text is unused; the call renders the grid so that its children can be
        // reached.
        GmacsChatActivityTest.texts(grid);
        // Child 3 is the video. Ticking it shows a refusal because 400 seconds exceeds the allowed
        // length, and the neutral button dismisses that dialog.
        grid.getChildAt(3).findViewById(R.id.checkbox).performClick();
        TextView refused = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals(app.getString(R.string.send_video_not_allowed_because_of_exceeding_time_limit), refused.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.neu_btn).performClick();
        // Children 0 and 2 are pictures, so two items are picked and the send button shows a count
        // of 2.
        grid.getChildAt(0).findViewById(R.id.checkbox).performClick();
        grid.getChildAt(2).findViewById(R.id.checkbox).performClick();
        assertEquals("发送(2)", GmacsChatActivityTest.texts(album.findViewById(R.id.send_button)).trim());

        album.findViewById(R.id.preview_button).performClick();
        Intent browse = shadowOf(album).getNextStartedActivityForResult().intent;
        GmacsAlbumBrowserActivity browser = Robolectric.buildActivity(GmacsAlbumBrowserActivity.class, browse).setup().get();
        // The browser's right title text confirms the selection. Its result goes to the album,
        // which then finishes. The album's result is then passed to the chat under the original
        // pick intent.
        browser.findViewById(R.id.title_bar_right_text).performClick();
        shadowOf(album).receiveResult(browse, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        assertTrue(album.isFinishing());
        shadowOf(chat).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        List<Message> received = IMServer.get().data("jack", 44).messages(IMServer.key("jane", 44));
        assertEquals(2, received.size());
        // Both images arrive with urls on the loopback address, which means they went through the
        // test server before being sent.
        for (Message m : received) assertTrue(((IMImageMsg) m.getMsgContent()).url.startsWith("http://127.0.0.1"));
    }

    @Test
    public void aVideoPageOfTheBrowserPlaysTheVideo() {
        // Built without an intent, the album is opened on its own rather than from a chat.
        Activity album = Robolectric.buildActivity(GmacsAlbumActivity.class).setup().get();
        GridView grid = album.findViewById(R.id.grid_view);
        IMTestClients.waitFor(() -> grid.getAdapter().getCount() == 4);
        GmacsChatActivityTest.texts(grid);
        // Clicking position 3 opens the browser on the video.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        Activity browser = Robolectric.buildActivity(GmacsAlbumBrowserActivity.class, shadowOf(album).getNextStartedActivityForResult().intent).setup().get();
        GmacsChatActivityTest.texts(browser.getWindow().getDecorView());
        String video = new File(camera, "VID_0.mp4").getAbsolutePath();
        // Media info must be registered for the video's data source so that the shadow player
        // knows a length of 400000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(400000, 0));
        browser.findViewById(R.id.progress_view).performClick();
        WChatVideoView player = browser.findViewById(R.id.video_view);
        // The device hands the player's texture its surface.
        player.onSurfaceTextureAvailable(new SurfaceTexture(false), 480, 800);
        // 400 seconds is shown as 06:40 in minutes and seconds, so this label proves that the
        // duration reached the player.
        IMTestClients.waitFor(() -> "06:40".contentEquals(((TextView) player.findViewById(R.id.tv_total_time)).getText()));
        assertTrue(player.getVisibility() == android.view.View.VISIBLE);
    }
}
