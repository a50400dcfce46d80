/*
 * Shows an album screen holding either an image or a video fragment, picked by an intent extra,
 * once storage permission is granted. onCreate adjusts the status bar, sets the layout, reads the
 * page type and then asks for permission through PermissionManager. The grant callback calls
 * setupViews, which adds the matching fragment into the container. A denial shows a toast and
 * closes the activity. onRequestPermissionsResult handles request code 2001 the same way. The
 * setup methods reuse a fragment already in the manager under its tag rather than adding a second
 * one.
 */
package com.dortefen.image_selector;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.house.base.mvp.BaseSimpleActivity;
import com.dortefen.house.commonlib.util.PermissionManager;
import com.dortefen.house.commonlib.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

//图片列表页面
public class CameraAlbumActivity extends BaseSimpleActivity {

    /**
     * Fetched lazily by whichever setup method runs first, then shared by both.
     */
    FragmentManager fm;
    CameraAlbumFragment cameraAlbumFragment;
    VideoAlbumFragment videoAlbumFragment;
    public static final String EXTRA_START_INDEX = "extra_start_index";
    public static final String EXTRA_MAX_COUNT = "extra_max_count";
    /**
     * Read by getIntentData; its expected values are PAGE_TYPE_IMAGE and PAGE_TYPE_VIDEO.
     */
    public static final String EXTRA_PAGE_TYPE = "extra_page_type";

    public static final String PAGE_TYPE_IMAGE = "image";
    public static final String PAGE_TYPE_VIDEO = "video";
    String pageType = PAGE_TYPE_IMAGE;

    /**
     * onRequestPermissionsResult acts only on results carrying this code and ignores all others.
     */
    private static final int PERMISSION_REQUEST = 2001;
    private boolean granted = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are changed before super.onCreate and before the content view is set.
        StatusBarUtil.fitSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_album_content);
        getIntentData();

        // No fragment is added here, so the container stays empty until the permission callback
        // runs setupViews.
        checkPermission();
    }

    private void setupViews() {
        // Only the exact string "video" selects videos, so any other value, including an unknown
        // one, shows images.
        if (PAGE_TYPE_VIDEO.equals(pageType)) {
            setupVideoFragment();
        } else {
            setupImageFragment();
        }
    }

    private void checkPermission() {
        List<String> permissions = new ArrayList<String>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> permissionDescs = new ArrayList<String>();
        List<String> purposes = new ArrayList<String>();

        permissionDescs.add("读取手机存储权限使用说明");
        purposes.add("我们需要您的存储权限,将用于图片上传服务、图片发布服务、图片保存服务");
        // The first callback runs on grant and builds the views. The second receives the denied
        // permissions, shows a toast and finishes. Each returns null to satisfy the Kotlin
        // Function1 returning Unit.
        PermissionManager.INSTANCE.requestPermissions(this, permissions, permissionDescs, purposes, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                setupViews();
                return null;
            }
        }, new Function1<List<String>, Unit>() {
            @Override
            public Unit invoke(List<String> strings) {
                ToastUtils.showToast(CameraAlbumActivity.this, "获取权限失败");
                CameraAlbumActivity.this.finish();
                return null;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            // One denied entry fails the whole request, and an empty grantResults array counts as
            // granted.
            boolean granted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (!granted) {
                ToastUtils.showToast(this, "获取权限失败");
                this.finish();
            } else {
                setupViews();
            }
        }
    }

    private void getIntentData() {
        pageType = getIntent().getStringExtra(EXTRA_PAGE_TYPE);
        // A missing or empty extra falls back to the image page.
        if (TextUtils.isEmpty(pageType)) {
            pageType = PAGE_TYPE_IMAGE;
        }
    }

    private void setupImageFragment() {
        if (fm == null) {
            fm = getSupportFragmentManager();
        }
        if (cameraAlbumFragment == null) {
            // After the activity is recreated, the manager can already hold this fragment under
            // its tag, so the method returns early to avoid adding a duplicate.
            cameraAlbumFragment = (CameraAlbumFragment) fm.findFragmentByTag("cameraAlbumFragment");
            if (cameraAlbumFragment != null) {
                return;
            }
            cameraAlbumFragment = CameraAlbumFragment.newInstance();
        }
        // The fragment is added under a fixed tag so that a later findFragmentByTag can find it
        // again.
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fl_layout_fragment, cameraAlbumFragment, "cameraAlbumFragment");
        transaction.commit();
    }

    /**
     * Same steps as setupImageFragment, using the video fragment and its own tag.
     */
    private void setupVideoFragment() {
        if (fm == null) {
            fm = getSupportFragmentManager();
        }
        if (videoAlbumFragment == null) {
            videoAlbumFragment = (VideoAlbumFragment) fm.findFragmentByTag("videoAlbumFragment");
            if (videoAlbumFragment != null) {
                return;
            }
            videoAlbumFragment = VideoAlbumFragment.newInstance();
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fl_layout_fragment, videoAlbumFragment, "videoAlbumFragment");
        transaction.commit();
    }
}
