/*
 * Drives the image picker and its full-screen preview under Robolectric: a MediaPhone fills the
 * device with images, CameraAlbumActivity shows them in a grid, and a tap on a grid cell starts
 * BigPicPreviewActivity for a result. The first test covers album mode, where checking stops at
 * the max count and the preview's result goes back to the picker, and camera mode, where
 * unchecking removes the shot. The second test covers a check tapped before the images load and a
 * back press after the preview is recreated.
 */
package com.dortefen.image_selector.preview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.image_selector.CameraAlbumActivity;
import com.dortefen.image_selector.MediaPhone;
import com.dortefen.image_selector.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import rx.plugins.RxJavaHooks;

@RunWith(RobolectricTestRunner.class)
public class BigPicPreviewActivityTest {

    @After
    public void tearDown() {
        // Restores RxJava's default hooks so whatever this test set does not carry into the next
        // test.
        RxJavaHooks.reset();
    }

    @Test
    public void albumModeChecksUpToTheMaxAndCameraModeDeletesShots() throws Exception {
        MediaPhone phone = MediaPhone.install();
        String a = phone.addImage(Environment.DIRECTORY_DCIM, "Camera", "a.jpg", 3);
        String b = phone.addImage(Environment.DIRECTORY_DCIM, "Camera", "b.jpg", 2);
        phone.addImage(Environment.DIRECTORY_DCIM, "Camera", "c.jpg", 1);
        // A max count of 2 is what makes the third check below fail with the limit toast.
        CameraAlbumActivity picker = Robolectric.buildActivity(CameraAlbumActivity.class,
                new Intent().putExtra("extra_max_count", 2)).setup().get();
        MediaPhone.drain();
        RecyclerView grid = picker.findViewById(R.id.gv_image_select);
        // Tapping only the unchecked icon checks grid position 1 without opening the preview, so
        // the preview starts with one image checked.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_un_checked_item_display).performClick();
        // Tapping the whole cell at position 2 opens the preview on that image, which the
        // assertions below expect as page 1 of 3.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();

        // The intent the picker actually started is replayed into a real preview activity, so the
        // preview reads exactly the extras the picker sent.
        Intent open = shadowOf(picker).getNextStartedActivityForResult().intent;
        BigPicPreviewActivity album = Robolectric.buildActivity(BigPicPreviewActivity.class, open).setup().get();
        MediaPhone.drain();
        ViewPager pages = album.findViewById(R.id.view_pager);
        TextView count = album.findViewById(R.id.select_count);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        assertEquals("1", count.getText().toString());
        // Checking page 1 raises the count from 1 to 2, the max.
        album.findViewById(R.id.iv_image_check).performClick();
        assertEquals("2", count.getText().toString());
        pages.setCurrentItem(2);
        // With two checked and a max of 2, this check is refused with the toast saying the
        // selectable-image limit is reached.
        album.findViewById(R.id.iv_image_check).performClick();
        assertEquals("已达到可选图片上限", ShadowToast.getTextOfLatestToast());
        album.findViewById(R.id.next).performClick();
        assertEquals(BigPicPreFragment.KEY_PIC_PRE_REQUEST_NEXT, shadowOf(album).getResultCode());
        // Handing the preview's result code and intent back to the picker shows that the NEXT code
        // makes the picker finish with RESULT_OK and the checked paths a then b.
        shadowOf(picker).receiveResult(open, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(a, b), shadowOf(picker).getResultIntent().getStringArrayListExtra("extra_image_list"));

        // Camera mode, with false as the last argument, opening on b with the two shots a and b.
        BigPicPreviewActivity.startActivityForResult(picker, new ArrayList<>(Arrays.asList(a, b)), b, 3, false);
        BigPicPreviewActivity shots = Robolectric.buildActivity(BigPicPreviewActivity.class,
                shadowOf(picker).getNextStartedActivityForResult().intent).setup().get();
        TextView shotCount = shots.findViewById(R.id.select_count);
        assertEquals("3", shotCount.getText().toString());
        assertEquals(View.VISIBLE, shotCount.getVisibility());
        // Unchecking in camera mode deletes the current shot: the count drops from 3 to 2 and the
        // pager shrinks to one page.
        shots.findViewById(R.id.iv_image_check).performClick();
        assertEquals("2", shotCount.getText().toString());
        assertEquals(1, ((ViewPager) shots.findViewById(R.id.view_pager)).getAdapter().getCount());
        shots.findViewById(R.id.next).performClick();
        // The result lists only a, the shot left after b was deleted.
        assertEquals(Arrays.asList(a), shadowOf(shots).getResultIntent().getStringArrayListExtra("key_select_list"));
    }

    @Test
    public void checkBeforeTheImagesLoadIsIgnoredAndBackAfterRecreationCancels() throws Exception {
        MediaPhone phone = MediaPhone.install();
        phone.addImage(Environment.DIRECTORY_DCIM, "Camera", "a.jpg", 1);
        CameraAlbumActivity picker = Robolectric.buildActivity(CameraAlbumActivity.class, new Intent()).setup().get();
        MediaPhone.drain();
        ((RecyclerView) picker.findViewById(R.id.gv_image_select)).findViewHolderForAdapterPosition(1).itemView.performClick();
        ActivityController<BigPicPreviewActivity> album = Robolectric.buildActivity(BigPicPreviewActivity.class,
                shadowOf(picker).getNextStartedActivityForResult().intent).setup();
        // This check is tapped before the drain, while the pager has no images yet; the test
        // expects it to be ignored, and the page count of 1 after the drain shows the image still
        // loads.
        album.get().findViewById(R.id.iv_image_check).performClick();
        MediaPhone.drain();
        assertEquals(1, ((ViewPager) album.get().findViewById(R.id.view_pager)).getAdapter().getCount());

        // Recreation rebuilds the activity from saved state; back on the new instance must still
        // report the CANCEL result code.
        album.recreate();
        album.get().onBackPressed();
        assertEquals(BigPicPreFragment.KEY_PIC_PRE_REQUEST_CANCEL, shadowOf(album.get()).getResultCode());
    }
}
