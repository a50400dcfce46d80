/*
 * Drives the video picker into the recorder. In video mode, the first grid cell starts the
 * recorder for a result. A recording stopped after 3 seconds is refused with a toast and a
 * relabelled button. A second recording left running stops itself at 03:00 and composes exactly
 * one mp4. The test then registers retriever data for that file and drains, after which the
 * recorder finishes with the video path and a non-empty cover file. Relayed into the picker, that
 * result becomes the picker's own result.
 */
package com.dortefen.image_selector.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.house.commonlib.util.FileUtils;
import com.dortefen.image_selector.CameraAlbumActivity;
import com.dortefen.image_selector.MediaPhone;
import com.dortefen.image_selector.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import rx.plugins.RxJavaHooks;

@RunWith(RobolectricTestRunner.class)
public class CommercialRecordActivityTest {

    @After
    public void tearDown() {
        // Undoes the io scheduler hook set by MediaPhone.install, so later tests get working Rx
        // schedulers.
        RxJavaHooks.reset();
    }

    @Test
    public void recordingUnderFiveSecondsRestartsAndTheLimitComposesTheVideoWithItsCover() {
        MediaPhone.install();
        CameraAlbumActivity picker = Robolectric.buildActivity(CameraAlbumActivity.class,
                new Intent().putExtra(CameraAlbumActivity.EXTRA_PAGE_TYPE, CameraAlbumActivity.PAGE_TYPE_VIDEO)).setup().get();
        // Runs the queued media load so that the grid has its cells.
        MediaPhone.drain();
        ((RecyclerView) picker.findViewById(R.id.gv_image_select)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(picker).getNextStartedActivityForResult().intent;
        CommercialRecordActivity recorder = Robolectric.buildActivity(CommercialRecordActivity.class, open).setup().get();
        TextView label = recorder.findViewById(R.id.tv_start_record_preview);
        TextView time = recorder.findViewById(R.id.tv_time_record_preview);

        recorder.findViewById(R.id.iv_start_record_preview).performClick();
        // Advances the main looper clock by 3 seconds, running any timed callbacks in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Stops recording at 3 seconds, below the 5-second minimum named in the toast.
        recorder.findViewById(R.id.iv_start_record_preview).performClick();
        assertEquals("拍摄时间不能少于5秒", ShadowToast.getTextOfLatestToast());
        assertEquals("重新拍摄", label.getText().toString());

        recorder.findViewById(R.id.iv_start_record_preview).performClick();
        // Runs 200 seconds, past the 180-second limit. The clock stays at 03:00, which shows the
        // recording stopped at the limit without a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
        assertEquals("03:00", time.getText().toString());
        File[] composed = new File(FileUtils.getFileDir(recorder, "commercial/video")).listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, composed.length);
        // 180000 ms matches the 03:00 limit, and 360 x 640 is portrait, so the cover frame is 360
        // x 640. The cover work still waits in the io queue, so registering the data before drain
        // lets that work find the frame.
        MediaPhone.videoFrames(composed[0].getPath(), 180000, 360, 640);
        MediaPhone.drain();

        assertTrue(recorder.isFinishing());
        // Hands the recorder's result to the picker as an activity result, and the picker then
        // sets its own result.
        shadowOf(picker).receiveResult(open, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(composed[0].getPath(), result.getStringExtra("extra_video_path"));
        assertTrue(new File(result.getStringExtra("extra_video_cover")).length() > 0);
    }
}
