/*
 * Exercises the photo camera opened from the image picker. One existing photo is pre-selected and
 * the limit is 3. Two shots fill the strip and a third is refused. Deleting a shot lowers the
 * count, tapping a shot opens the big preview, and switching to the front camera hides the flash
 * control. Finishing returns the album selection followed by the shots, and the picker passes that
 * list on unchanged. A SurfaceView shadow gives the preview a fixed 320 x 480 frame. The second
 * test shows the camera closing at once when no album list is passed in.
 */
package com.dortefen.image_selector.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.image_selector.CameraAlbumActivity;
import com.dortefen.image_selector.MediaPhone;
import com.dortefen.image_selector.R;
import com.dortefen.image_selector.camera.manager.CameraHolder;
import com.dortefen.image_selector.preview.BigPicPreviewActivity;
import com.dortefen.image_selector.view.FixedGallery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import rx.plugins.RxJavaHooks;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PublishCameraActivityTest.ShadowScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishCameraActivityTest {

    /** The preview surface covers the 320 x 480 screen, as a phone's surface frame reports. */
    @Implements(SurfaceView.class)
    public static class ShadowScreenSurfaceView extends ShadowSurfaceView {
        /**
         * getHolder and getFakeSurfaceHolder return this same instance. Surface events emitted by
         * the test therefore reach the callbacks the activity registered on its holder.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Rect getSurfaceFrame() {
                // The frame stays 320 x 480 whatever sizes are emitted.
                return new Rect(0, 0, 320, 480);
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }

        @Override
        public FakeSurfaceHolder getFakeSurfaceHolder() {
            return holder;
        }
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    @Test
    public void shotsJoinTheAlbumSelectionWithFlashSwitchAndDelete() throws Exception {
        MediaPhone phone = MediaPhone.install();
        String old = phone.addImage(Environment.DIRECTORY_DCIM, "Camera", "old.jpg", 1);
        // Camera id 0 faces back with orientation 90, and id 1 faces front with orientation 270.
        ShadowCamera.addCameraInfo(0, camera(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(1, camera(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        // Declares a flash, so the flash controls are offered on the back camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraAlbumActivity picker = Robolectric.buildActivity(CameraAlbumActivity.class,
                new Intent().putExtra("extra_max_count", 3)).setup().get();
        MediaPhone.drain();
        RecyclerView grid = picker.findViewById(R.id.gv_image_select);
        // Ticks the old photo at position 1 before the camera opens. The camera cell is at
        // position 0, clicked next.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_un_checked_item_display).performClick();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent open = shadowOf(picker).getNextStartedActivityForResult().intent;
        PublishCameraActivity camera = Robolectric.buildActivity(PublishCameraActivity.class, open).setup().get();
        SurfaceView preview = camera.findViewById(R.id.preview_view);
        // Reporting the surface size is what gets a camera opened, and the back camera with id 0
        // is expected.
        shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, 320, 480);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        TextView flash = camera.findViewById(R.id.camera_current_flash_state);
        View flashPanel = camera.findViewById(R.id.camera_flash_select_panel);
        flash.performClick();
        assertEquals(View.VISIBLE, flashPanel.getVisibility());
        camera.findViewById(R.id.camera_flash_on).performClick();
        assertEquals("打开", flash.getText().toString());
        assertEquals(View.INVISIBLE, flashPanel.getVisibility());

        // Each shot is saved through io work, so draining after every click lets it land in the
        // strip.
        camera.findViewById(R.id.takeshot_camera).performClick();
        MediaPhone.drain();
        camera.findViewById(R.id.takeshot_camera).performClick();
        MediaPhone.drain();
        FixedGallery strip = camera.findViewById(R.id.fixed_gallery);
        // Measures and lays out the strip at 320 x 80 so it has child views for getChildAt below.
        strip.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 320, 80);
        assertEquals(2, strip.getAdapter().getCount());
        // The count adds up as 1 pre-selected photo plus 2 shots, which reaches the limit of 3.
        assertEquals("3", ((TextView) camera.findViewById(R.id.camera_count)).getText().toString());
        // At the limit, the shot is refused with a toast and the strip keeps 2 items.
        camera.findViewById(R.id.takeshot_camera).performClick();
        assertEquals("最多选择3张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(2, strip.getAdapter().getCount());

        // Deleting one shot leaves 1 + 1 = 2.
        strip.getChildAt(0).findViewById(R.id.delete_view).performClick();
        assertEquals("2", ((TextView) camera.findViewById(R.id.camera_count)).getText().toString());
        strip.performItemClick(strip.getChildAt(0), 0, 0);
        assertEquals(BigPicPreviewActivity.class.getName(),
                shadowOf(camera).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // After the switch, the front camera is current and the flash label is hidden.
        camera.findViewById(R.id.switch_camera).performClick();
        assertEquals(CameraHolder.CAMERA_FACING_FRONT, CameraHolder.instance().getCurrentCameraType());
        assertEquals(View.INVISIBLE, flash.getVisibility());

        camera.findViewById(R.id.finish_camera).performClick();
        // The album selection comes first, so old is at index 0. The new shot follows at index 1
        // as a file that exists.
        ArrayList<String> merged = shadowOf(camera).getResultIntent().getStringArrayListExtra("extra_camera_album_path");
        assertEquals(old, merged.get(0));
        assertTrue(new File(merged.get(1)).exists());
        // The picker passes the merged list on unchanged as extra_image_list.
        shadowOf(picker).receiveResult(open, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(merged, shadowOf(picker).getResultIntent().getStringArrayListExtra("extra_image_list"));
    }

    @Test
    public void withoutTheAlbumListTheCameraCloses() {
        MediaPhone.install();
        PublishCameraActivity camera = Robolectric.buildActivity(PublishCameraActivity.class,
                new Intent().putExtra("is_pubish", true)).setup().get();
        assertTrue(camera.isFinishing());
    }

    private static Camera.CameraInfo camera(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }
}
