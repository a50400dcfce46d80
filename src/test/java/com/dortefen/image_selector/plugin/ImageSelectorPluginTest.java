/*
 * Calls the "image_selector" channel through FlutterStart the way the Dart side would. The test
 * then plays the picker activities that the plugin starts from the host and relays their results
 * back, checking what the call answers. setUp installs MediaPhone, starts the Dart side, adds the
 * plugin to the engine and builds the host activity that records the starts. Cases cover images
 * picked across albums under a limit, a cancelled pick, a video with its cover, a video pick left
 * with nothing chosen, a host recreated while the picker is open, and a recreated picker keeping
 * one fragment.
 */
package com.dortefen.image_selector.plugin;

import static com.dortefen.house.flutterlib.FlutterStart.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.house.flutterlib.FlutterStart;
import com.dortefen.house.flutterlib.activity.FlutterFragmentActivity;
import com.dortefen.image_selector.CameraAlbumActivity;
import com.dortefen.image_selector.MediaPhone;
import com.dortefen.image_selector.R;
import com.dortefen.image_selector.albums.PublishChangeAlbumActivity;
import com.idlefish.flutterboost.FlutterBoost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

import rx.plugins.RxJavaHooks;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectorPluginTest {
    private MediaPhone phone;
    private Activity host;

    @Before
    public void setUp() {
        phone = MediaPhone.install();
        // Runs first so that an engine exists for the next line.
        FlutterStart.dart();
        // FlutterConfig.onEngineStart adds the picker plugin by hand.
        FlutterBoost.instance().getEngine().getPlugins().add(new ImageSelectorPlugin());
        // Started activities are recorded on this host's shadow, where each test reads them back.
        host = Robolectric.buildActivity(FlutterFragmentActivity.class, new Intent()).setup().get();
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    @Test
    public void imageSelectPicksUpToTheLimitAcrossAlbumsAndAnswersThePaths() throws Exception {
        // a and b are in the Camera album with DATE_ADDED 3 and 2. s is alone in Screenshots with
        // DATE_ADDED 1.
        String a = phone.addImage(Environment.DIRECTORY_DCIM, "Camera", "a.jpg", 3);
        String b = phone.addImage(Environment.DIRECTORY_DCIM, "Camera", "b.jpg", 2);
        phone.addImage(Environment.DIRECTORY_PICTURES, "Screenshots", "s.jpg", 1);
        Map<String, Object> args = new HashMap<>();
        args.put("startIndex", 1);
        args.put("maxCount", 3);
        // The reply stays open until a result is relayed back to the host.
        FlutterStart.Reply reply = call("image_selector", "imageSelect", args);

        ShadowActivity.IntentForResult open = shadowOf(host).getNextStartedActivityForResult();
        CameraAlbumActivity picker = Robolectric.buildActivity(CameraAlbumActivity.class, open.intent).setup().get();
        MediaPhone.drain();
        RecyclerView grid = picker.findViewById(R.id.gv_image_select);
        // Four cells: the three images plus the cell at position 0.
        assertEquals(4, grid.getAdapter().getItemCount());
        TextView confirm = picker.findViewById(R.id.tv_select_comfirm);
        assertFalse(confirm.isEnabled());
        // Clicks three image cells. Only two are taken, because 3 (maxCount) − 1 (startIndex) = 2,
        // which matches the toast.
        for (int i = 1; i <= 3; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_un_checked_item_display).performClick();
        }
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("确定(2)", confirm.getText().toString());

        picker.findViewById(R.id.tv_image_right).performClick();
        Intent switcherIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        PublishChangeAlbumActivity switcher = Robolectric.buildActivity(PublishChangeAlbumActivity.class, switcherIntent).setup().get();
        MediaPhone.drain();
        RecyclerView albums = switcher.findViewById(R.id.rv_content_album_change);
        albums.measure(0, 0);
        albums.layout(0, 0, 320, 480);
        // Measure and layout above create the view holders. Position 2 holds the Screenshots
        // album.
        TextView screenshots = albums.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_title_item_album);
        assertEquals("Screenshots", screenshots.getText().toString());
        ((android.view.View) screenshots.getParent()).performClick();
        // Relaying the switcher's result makes the picker load Screenshots. After the drain, the
        // grid has its one image plus the cell at position 0.
        shadowOf(picker).receiveResult(switcherIntent, shadowOf(switcher).getResultCode(), shadowOf(switcher).getResultIntent());
        MediaPhone.drain();
        assertEquals(2, grid.getAdapter().getItemCount());

        confirm.performClick();
        assertTrue(picker.isFinishing());
        shadowOf(host).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The picks made in the first album are still kept after the album change, in click order.
        assertEquals(Arrays.asList(a, b), reply.value);

        FlutterStart.Reply cancelled = call("image_selector", "imageSelect", args);
        Intent again = shadowOf(host).getNextStartedActivityForResult().intent;
        CameraAlbumActivity back = Robolectric.buildActivity(CameraAlbumActivity.class, again).setup().get();
        // The back button leaves without a result intent, and the reply is still answered, with
        // null.
        back.findViewById(R.id.iv_image_back).performClick();
        shadowOf(host).receiveResult(again, shadowOf(back).getResultCode(), null);
        assertTrue(cancelled.answered);
        assertNull(cancelled.value);
    }

    @Test
    public void videoSelectPicksOneVideoAndAnswersItWithItsSavedCover() throws Exception {
        phone.addVideo("walk.mp4", 1, 8000, 1920, 1080);
        // tour is the newer video (dateTaken 2), and the expected answer shows it sits in the
        // first cell picked.
        String tour = phone.addVideo("tour.mp4", 2, 12000, 1920, 1080);
        FlutterStart.Reply reply = call("image_selector", "videoSelect", null);

        Intent open = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("video", open.getStringExtra(CameraAlbumActivity.EXTRA_PAGE_TYPE));
        CameraAlbumActivity picker = Robolectric.buildActivity(CameraAlbumActivity.class, open).setup().get();
        MediaPhone.drain();
        RecyclerView grid = picker.findViewById(R.id.gv_image_select);
        // Three cells: the two videos plus the cell at position 0.
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The second pick is refused because the limit is one video.
        assertEquals("最多选择1个视频", ShadowToast.getTextOfLatestToast());

        picker.findViewById(R.id.tv_select_comfirm).performClick();
        shadowOf(host).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The answer is a list whose first item is the video path and whose second is the saved
        // cover file's path.
        List<?> answer = (List<?>) reply.value;
        assertEquals(tour, answer.get(0));
        assertTrue(new File((String) answer.get(1)).length() > 0);
    }

    @Test
    public void videoSelectLeftWithoutAVideoAnswersNull() {
        FlutterStart.Reply reply = call("image_selector", "videoSelect", null);
        Intent open = shadowOf(host).getNextStartedActivityForResult().intent;
        // A cancel without any data still answers the call, with null.
        shadowOf(host).receiveResult(open, Activity.RESULT_CANCELED, null);
        assertTrue(reply.answered);
        assertNull(reply.value);
    }

    @Test
    public void pickerOpenWhileTheHostIsRecreatedStillAnswersTheCall() {
        // A separate host, so recreate replaces this activity rather than the one from setUp.
        ActivityController<FlutterFragmentActivity> page = Robolectric.buildActivity(FlutterFragmentActivity.class, new Intent()).setup();
        FlutterStart.Reply reply = call("image_selector", "imageSelect", new HashMap<String, Object>());
        ShadowActivity.IntentForResult open = shadowOf(page.get()).getNextStartedActivityForResult();
        // The result goes to the new instance under the old request code, so the pending call must
        // survive recreation to be answered.
        page.recreate();
        shadowOf(page.get()).callOnActivityResult(open.requestCode, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("extra_image_list", new ArrayList<>(Arrays.asList("/sdcard/a.jpg"))));
        assertEquals(Arrays.asList("/sdcard/a.jpg"), reply.value);
    }

    @Test
    public void aRecreatedPickerKeepsOnePage() throws Exception {
        phone.addImage(Environment.DIRECTORY_DCIM, "Camera", "a.jpg", 1);
        for (String type : Arrays.asList(CameraAlbumActivity.PAGE_TYPE_IMAGE, CameraAlbumActivity.PAGE_TYPE_VIDEO)) {
            ActivityController<CameraAlbumActivity> picker = Robolectric.buildActivity(CameraAlbumActivity.class,
                    new Intent().putExtra(CameraAlbumActivity.EXTRA_PAGE_TYPE, type)).setup();
            MediaPhone.drain();
            picker.recreate();
            MediaPhone.drain();
            // For each page type, exactly one fragment may occupy fl_layout_fragment after
            // recreation. The type is used as the failure message.
            assertEquals(type, 1, picker.get().getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getId() == R.id.fl_layout_fragment).count());
        }
    }
}
