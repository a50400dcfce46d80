/*
 * Drives the full-screen preview opened from the camera flow. It reads the selected image paths,
 * the total selected count and the path to show first from the host activity's Intent, then pages
 * through them in a ViewPager. The owning fragment must build it after its view exists and then
 * call onActivityCreated, which loads the data. Page swipes keep the shared
 * HouseImageImg.currentShowPosition current, so the delete button removes the image on screen from
 * both the list and the path set. The back and done buttons both end the activity, returning the
 * remaining paths with result code 11 or 10.
 */
package com.dortefen.image_selector.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.house.commonlib.util.ToastUtils;
import com.dortefen.image_selector.R;
import com.dortefen.image_selector.model.HouseImageImg;
import com.dortefen.image_selector.model.HousePicFlowData;
import com.dortefen.image_selector.utils.AlbumUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 大图预览
 *
 */
public class BigImagePreViewCameraCtrl implements View.OnClickListener {

    private Context mContext;

    private ViewPager mViewPager;

    private BigImagePreviewAdapter mBigImageAdapter;

    private ImageView mBackImageButton;

    private ImageView mTitleRightButton;

    private TextView mNextButton;

    private TextView mSelectPicCount;

    /**
     * Number shown in the counter. It can exceed the number of paths held here, because the caller
     * may pass a larger total, and it drops by one on each delete.
     */
    private int mAllSelectPicCount;

    //已经选择的照片列表
    private Set<String> mSelectPicList;


    private Fragment mBigImagePreFragment;

    private String mFirstPrePicPath;

    private boolean mIsPublish;

    private HouseImageImg mHouseImageImg;

    private boolean mIsEdit;

    /**
     * The context is later cast to Activity to set the result and finish, so it must be the
     * hosting activity.
     */
    public BigImagePreViewCameraCtrl(Context context, Fragment fragment, View rootView, boolean isPublish) {
        this.mBigImagePreFragment = fragment;
        this.mContext = context;
        this.mIsPublish = isPublish;
        initView(rootView);
    }

    private void initView(View rootView) {
        mBackImageButton = rootView.findViewById(R.id.iv_image_back);
        mBackImageButton.setVisibility(View.VISIBLE);
        mBackImageButton.setOnClickListener(this);
        mTitleRightButton = rootView.findViewById(R.id.iv_image_check);
        mTitleRightButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.big_image_preview_delete));
        mTitleRightButton.setVisibility(View.VISIBLE);
        mTitleRightButton.setOnClickListener(this);

        mNextButton = rootView.findViewById(R.id.next);
        mNextButton.setOnClickListener(this);
        mNextButton.setText("完成");
        mSelectPicCount = rootView.findViewById(R.id.select_count);

        mViewPager = rootView.findViewById(R.id.view_pager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the stored position equal to the visible page, which the delete button
                // relies on; the bound check skips positions past the end of the list.
                if (mHouseImageImg != null && mHouseImageImg.imageInfoList.size() > position) {
                    mHouseImageImg.currentShowPosition = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void onTitleRightButtonClick() {

        if (mHouseImageImg != null) {
            if (mHouseImageImg.imageInfoList.size() > 0) {
                int _currentShowPosition = mHouseImageImg.currentShowPosition;
                String filePath = mHouseImageImg.imageInfoList.get(_currentShowPosition).imagePath;
                mSelectPicList.remove(filePath);
                HouseImageImg.ImageInfo _imageInfo = mHouseImageImg.imageInfoList.get(_currentShowPosition);
                mHouseImageImg.imageInfoList.remove(_imageInfo);
                if (mBigImageAdapter != null) {
                    mBigImageAdapter.notifyDataSetChanged();
                }
                // After removing index p, the previous image is shown: deleting index 2 of three
                // shows index 1. At index 0 the position stays 0, which now holds the former
                // second image.
                if (mHouseImageImg.currentShowPosition > 0) {
                    mHouseImageImg.currentShowPosition--;
                }
				mAllSelectPicCount--;
                setText(mSelectPicCount, mAllSelectPicCount + "");
                // Deleting the last image ends the preview as a cancel and returns the now empty
                // path list.
                if (mHouseImageImg.imageInfoList.size() == 0) {
                    mHouseImageImg.currentShowPosition = -1;
                    onBackPressed(11);
                    return;
                } else {
                    if (mBigImageAdapter != null) {
                        // Setting a fresh adapter rebuilds every page. The adapter keeps
                        // PagerAdapter's default getItemPosition, so notifyDataSetChanged alone
                        // does not rebuild pages that were already created.
                        mBigImageAdapter = null;
                        mBigImageAdapter = new BigImagePreviewAdapter(mContext, mHouseImageImg);
                        mViewPager.setAdapter(mBigImageAdapter);
                        mViewPager.setCurrentItem(mHouseImageImg.currentShowPosition);
                    }
                }
            }
            // Only reached when the list was already empty on entry, because the emptied case
            // returns above.
            if (mHouseImageImg.imageInfoList.size() <= 0) {
                ToastUtils.showToast(mContext, "无预览图片");
                return;
            }
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        getSelectPicList();
        HouseImageImg houseImageImg = new HouseImageImg();
        // Iteration follows the set's insertion order, so page order matches the Intent list. The
        // page whose path equals the first-show path becomes the starting position: with paths a,
        // b, c and first path b, the pager starts at index 1.
        for (String path : mSelectPicList) {
            HouseImageImg.ImageInfo _imageInfo = new HouseImageImg.ImageInfo();
            _imageInfo.imagePath = path;
            houseImageImg.imageInfoList.add(_imageInfo);
            if (TextUtils.equals(path, mFirstPrePicPath)) {
                houseImageImg.currentShowPosition = houseImageImg.imageInfoList.size() - 1;
            }
        }
        mHouseImageImg = houseImageImg;
        mBigImageAdapter = new BigImagePreviewAdapter(mContext, houseImageImg);
        mViewPager.setAdapter(mBigImageAdapter);
        mViewPager.setCurrentItem(houseImageImg.currentShowPosition);
        setText(mSelectPicCount, mAllSelectPicCount + "");
    }


    private void getSelectPicList() {
        if (mBigImagePreFragment == null || mBigImagePreFragment.getActivity() == null) return;
        Intent _intent = mBigImagePreFragment.getActivity().getIntent();
        // A LinkedHashSet keeps the Intent order and drops repeated paths.
        mSelectPicList = new LinkedHashSet<>();
        if (_intent != null) {
            mSelectPicList.addAll(_intent.getStringArrayListExtra("key_list"));
            mAllSelectPicCount = _intent.getIntExtra("key_all_select_count", mSelectPicList.size());
            // The total is never below the path count: with 3 paths, a passed 5 stays 5, a passed
            // 2 becomes 3, and a missing extra gives 3.
            mAllSelectPicCount = Math.max(mAllSelectPicCount, mSelectPicList.size());
            mFirstPrePicPath = _intent.getStringExtra("key_current_path");
            HousePicFlowData _pictureFlowData = AlbumUtils.parsePicFlowData(_intent);
            mIsEdit = _pictureFlowData.isEdit();

        }
    }

    public void onBackPressed(int request_code) {
        // Copies the remaining paths, in preview order, into the result under key_select_list.
        ArrayList<String> _selectResultPicList = new ArrayList<>(mSelectPicList);
        Intent _intent = new Intent();
        _intent.putStringArrayListExtra("key_select_list", _selectResultPicList);
        ((Activity) mContext).setResult(request_code, _intent);
        ((Activity) mContext).finish();
    }


    private void setText(TextView textView, String info) {
        textView.setText(info);
    }

    @Override
    public void onClick(View v) {
        // The click is reported to the analytics agent before it is dispatched by view id.
        WmdaAgent.onViewClick(v);
        if (v.getId() == R.id.iv_image_back) {
            onBackPressed(11);
        } else if (v.getId() == R.id.iv_image_check) {
            onTitleRightButtonClick();
        } else if (v.getId() == R.id.next) {
            // 10 and 11 match KEY_PIC_PRE_REQUEST_NEXT and KEY_PIC_PRE_REQUEST_CANCEL in
            // BigPicPreFragment.
            onBackPressed(10);
        }
    }
}
