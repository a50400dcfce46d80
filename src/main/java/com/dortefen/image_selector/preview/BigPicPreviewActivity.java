/*
 * Holds a single BigPicPreFragment and offers static launchers that pack the image paths and
 * options into the Intent that the fragment and its controllers read. The key names written here
 * must match the strings read there, including is_pubish. Every launcher uses request code 10003,
 * and the caller reads the surviving paths from the result extras under key_select_list.
 */
package com.dortefen.image_selector.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.house.base.mvp.BaseSimpleActivity;
import com.dortefen.image_selector.R;
import com.dortefen.image_selector.StatusBarUtil;
import com.dortefen.image_selector.model.HousePicFlowData;
import com.dortefen.image_selector.utils.AlbumUtils;

import java.util.ArrayList;

public class BigPicPreviewActivity extends BaseSimpleActivity {

    /**
     * Values of key_from that select which controller the fragment builds.
     */
    public static final int FROM_CAMERA = 1;
    public static final int FROM_ALBUM = 2;

    private BigPicPreFragment mBigPicFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.fitSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_fragment_template);
        // The fragment is added only on first creation. After a configuration change the fragment
        // manager restores it, so adding it again would stack a second copy; the field is read
        // back by tag instead.
        if (savedInstanceState == null) {
            if (mBigPicFragment == null) {
                mBigPicFragment = new BigPicPreFragment();
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, mBigPicFragment, "BigImagePreFragment");
            transaction.commit();
        } else {
            mBigPicFragment = (BigPicPreFragment) getSupportFragmentManager().findFragmentByTag("BigImagePreFragment");
        }
    }

    /**
     * Album-flow launcher from a fragment; the result returns to that fragment's onActivityResult.
     */
    public static void startActivityForResult(Fragment fragment, String fold, ArrayList<String> picPaths, String firstShowPath, HousePicFlowData pictureFlowData, boolean isPublish) {
        Intent _intent = new Intent(fragment.getActivity(), BigPicPreviewActivity.class);
        _intent.putStringArrayListExtra("key_list", picPaths);
        _intent.putExtra("key_current_path", firstShowPath);
        _intent.putExtra("is_pubish", isPublish);
        _intent.putExtra("key_folder",fold);
        _intent.putExtra("key_from",FROM_ALBUM);
        AlbumUtils.wrapPicFlowData(_intent, pictureFlowData);

        fragment.startActivityForResult(_intent, 10003);

    }

    /**
     * Same as the launcher above, but it also stores whether a video is already selected under
     * key_select_video.
     */
    public static void startActivityForResult(Fragment fragment, String fold, ArrayList<String> picPaths, String firstShowPath, HousePicFlowData pictureFlowData, boolean isPublish, boolean hasSelectVideo) {
        Intent _intent = new Intent(fragment.getActivity(), BigPicPreviewActivity.class);
        _intent.putStringArrayListExtra("key_list", picPaths);
        _intent.putExtra("key_current_path", firstShowPath);
        _intent.putExtra("is_pubish", isPublish);
        _intent.putExtra("key_folder",fold);
        _intent.putExtra("key_select_video", hasSelectVideo);
        _intent.putExtra("key_from",FROM_ALBUM);
        AlbumUtils.wrapPicFlowData(_intent, pictureFlowData);

        fragment.startActivityForResult(_intent, 10003);

    }

    /**
     * Camera-flow launcher from an activity. allSelectPicCount is the total shown in the counter,
     * and the controller raises it to the path count if it is smaller.
     */
    public static void startActivityForResult(Activity activity, ArrayList<String> picPaths, String firstShowPath, int allSelectPicCount, boolean isPublish) {
        Intent _intent = new Intent(activity, BigPicPreviewActivity.class);
        _intent.putStringArrayListExtra("key_list", picPaths);
        _intent.putExtra("key_current_path", firstShowPath);
        _intent.putExtra("is_pubish", isPublish);
        _intent.putExtra("key_from",FROM_CAMERA);
        _intent.putExtra("key_all_select_count", allSelectPicCount);
        activity.startActivityForResult(_intent, 10003);
    }

    @Override
    public void onBackPressed() {
        // After recreation the fragment field is looked up by tag and may still be null
        if (mBigPicFragment == null || mBigPicFragment.isAllowBackPressed()) {
            // By this point the controller has already set the result and called finish.
            super.onBackPressed();
        }
    }
}
