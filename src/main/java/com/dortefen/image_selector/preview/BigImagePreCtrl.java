/*
 * Runs a full-screen image preview page inside a fragment. It reads the current selection, the
 * first path to show, the folder and the selection limit from the host activity's intent. It then
 * loads the image list off the main thread through BigImagePreModeHelper and shows it in a
 * ViewPager. The check button in the title toggles the current image, keeping each image's checked
 * flag, selectPicCount and mSelectPicList in step under the limit. Back and done both finish the
 * activity, returning the selected paths under "key_select_list" with result code 11 or 10. Call
 * the constructor first, then setPicFlowData if needed, then onActivityCreated; selection does
 * nothing until the load has delivered.
 */
package com.dortefen.image_selector.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.house.commonlib.util.ToastUtils;
import com.dortefen.image_selector.R;
import com.dortefen.image_selector.model.HouseImageImg;
import com.dortefen.image_selector.model.HousePicFlowData;
import com.dortefen.image_selector.utils.AlbumUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description:大图预览控制器
 */
public class BigImagePreCtrl implements View.OnClickListener {

    private ImageView mBackImageButton;
    private TextView mSelectPicCountText;
    private TextView mNextButton;
    private ViewPager mViewPager;
    private ImageView mTitleRightButton;

    //图片组
    private HouseImageImg mImageImg;
    /**
     * When a video is already selected it adds one to the count shown at the bottom, but it is not
     * counted against the image limit.
     */
    private boolean mHasVideoSelect;
    //当前用户选中的图片路径
    private Set<String> mSelectPicList;
    //最多可选中的图片数
    private int mMaxSelectPic;
    //从哪个目录下打开的
    private String mCurrentFolder;
    private boolean mIsEdit;

    //当前viewpager显示的position
    private int mCurrentImgPosition;
    //第一次点开的大图的path
    private String mFirstPrePicPath;

    /**
     * Only its extras are read, to check whether "viewtype" is "show_video", which drops the first
     * item of the loaded list.
     */
    private HousePicFlowData picFlowData;
    private Context mContext;
    private boolean mIsPublish;
    /**
     * Kept so that a load still in progress is not started a second time.
     */
    private Subscription mSubscription;
    private Fragment mBigImagePreFragment;

    /**
     * initView runs at once, so the given view must already contain the title, count, next button
     * and pager ids.
     */
    public BigImagePreCtrl(Context context,Fragment fragment, View view,boolean isPublish) {
        this.mContext = context;
        this.mBigImagePreFragment = fragment;
        mIsPublish = isPublish;
        initView(view);
    }

    public void setPicFlowData(HousePicFlowData picFlowData) {
        this.picFlowData = picFlowData;
    }

    private void initView(View view) {
        mBackImageButton = view.findViewById(R.id.iv_image_back);
        mBackImageButton.setVisibility(View.VISIBLE);
        mBackImageButton.setOnClickListener(this);
        mTitleRightButton = view.findViewById(R.id.iv_image_check);
        mTitleRightButton.setVisibility(View.VISIBLE);
        mTitleRightButton.setOnClickListener(this);

        mSelectPicCountText = view.findViewById(R.id.select_count);
        mNextButton = view.findViewById(R.id.next);
        mNextButton.setOnClickListener(this);
        mNextButton.setText("完成");

        mViewPager = view.findViewById(R.id.view_pager);
        // Swiping updates the current position and the check icon; the size check ignores pages
        // beyond the loaded list.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (mImageImg != null && mImageImg.imageInfoList.size() > position) {
                    mCurrentImgPosition = position;
                    upDateSelectState(mImageImg.imageInfoList.get(position).checked);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void upDateSelectState(boolean currentPicSelect) {
        if (currentPicSelect) {
            mTitleRightButton.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(),
                    R.drawable.current_pic_checked, null));
        } else {
            mTitleRightButton.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(),
                    R.drawable.current_pic_unchecked, null));
        }
    }

    /**
     * The shown count is the selected images plus one for a selected video; for example 2 images
     * and a video show 3.
     */
    private void showBottomState() {
        if (mImageImg != null) {
            int selectCount = mImageImg.selectPicCount + (mHasVideoSelect ? 1 : 0);
            if (selectCount <= 0) {
                mNextButton.setEnabled(false);
                mSelectPicCountText.setVisibility(View.GONE);
            } else {
                mSelectPicCountText.setVisibility(View.VISIBLE);
                mSelectPicCountText.setText(String.valueOf(selectCount));
                mNextButton.setEnabled(true);
            }

            // This runs after the block above, so with a count of zero the next button ends up
            // enabled and the count text stays hidden.
            if (selectCount <= 0) {
                mNextButton.setEnabled(true);
                mSelectPicCountText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The click is reported to WmdaAgent before it is handled.
        WmdaAgent.onViewClick(v);
        //返回
        if (v.getId() == R.id.iv_image_back) {
            // The number passed here becomes the activity result code: 11 for back and 10 for
            // done.
            onBackPressed(11);
        } else if (v.getId() == R.id.iv_image_check) {
            //右上角选择当前图片
            onTitleRightButtonClick();
        } else if (v.getId() == R.id.next) {
            //下一步
            onBackPressed(10);
        }

    }

    private void onTitleRightButtonClick() {
        // Does nothing until onNext has set mImageImg; the size check guards the current
        // position.
        if (mImageImg != null && mImageImg.imageInfoList.size() > mCurrentImgPosition) {
            if (mImageImg.imageInfoList.get(mCurrentImgPosition).checked) {
                //取消选中这张图片
                mImageImg.imageInfoList.get(mCurrentImgPosition).checked = false;
                mSelectPicList.remove(mImageImg.imageInfoList.get(mCurrentImgPosition).imagePath);
                mImageImg.selectPicCount--;
                upDateSelectState(false);
            } else {
                //选取当前图片
                if (mImageImg.selectPicCount + 1 > mMaxSelectPic) {
                    ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.select_pic_max));
                    return;
                }
                mImageImg.imageInfoList.get(mCurrentImgPosition).checked = true;
                mImageImg.selectPicCount++;
                mSelectPicList.add(mImageImg.imageInfoList.get(mCurrentImgPosition).imagePath);
                upDateSelectState(true);
            }
            showBottomState();
        }
    }

    /**
     * showBottomState reads the field mImageImg, not the argument, so the field must be set before
     * this is called, as onNext does.
     */
    public void initState(HouseImageImg imageImg) {
        if (imageImg == null) {
            return;
        }
        showBottomState();

        if (imageImg.imageInfoList.size() > imageImg.currentShowPosition) {
            upDateSelectState(imageImg.imageInfoList.get(imageImg.currentShowPosition).checked);
        }
    }

    /**
     * 处理图片
     */
    public void onActivityCreated(Bundle savedInstanceState) {

        // Must run after the fragment is attached, since the selection is read from the activity's
        // intent. If that read returns early, mSelectPicList stays null and the helper counts zero
        // selected.
        getSelectPicList();
        resolveImage(mContext, mSelectPicList, mFirstPrePicPath, mCurrentFolder);
    }

    private void getSelectPicList() {
        if (mBigImagePreFragment == null || mBigImagePreFragment.getActivity() == null) {
            return;
        }
        Intent intent = mBigImagePreFragment.getActivity().getIntent();
        if (intent != null) {
            // A LinkedHashSet drops duplicate paths and keeps their incoming order, and new
            // selections are added at the end, so the returned list keeps that order.
            mSelectPicList = new LinkedHashSet<>();
            //现在存储的path
            mSelectPicList.addAll(intent.getStringArrayListExtra("key_list"));
            //第一次点击查看的大图的image
            mFirstPrePicPath = intent.getStringExtra("key_current_path");
            //所在的目录名称
            mCurrentFolder = intent.getStringExtra("key_folder");
            mHasVideoSelect = intent.getBooleanExtra("key_select_video", false);

            HousePicFlowData housePicFlowData = AlbumUtils.parsePicFlowData(intent);
            mMaxSelectPic = housePicFlowData.getMaxImageSize();
            mIsEdit = housePicFlowData.isEdit();
        }
    }

    /**
     * 处理图片的展示与查看状态
     *
     * @param selectPic     选中的pic
     * @param firstShowPath 第一次点击选中查看的图片
     * @param folderName    所在文件目录名称
     */
    private void resolveImage(final Context context, final Set<String> selectPic, final String firstShowPath, final String folderName) {
        // While a subscription is still active, a second call is ignored instead of starting a
        // parallel load.
        if (mSubscription == null || mSubscription.isUnsubscribed()) {
            // Loading runs on the IO scheduler, and the result is delivered on the main thread,
            // where the views are changed.
            mSubscription = BigImagePreModeHelper.getPicObservable(context, selectPic, firstShowPath, folderName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<HouseImageImg>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only logged, so the pager stays empty.
                            LOGGER.e(e);
                        }

                        @Override
                        public void onNext(HouseImageImg imageImg) {
                            if (picFlowData != null && picFlowData.getExtras() != null &&
                                    "show_video".equals(picFlowData.getExtras().getString("viewtype"))) {
                                // Dropping the first item shifts every index down by one, so the
                                // start position is moved back too. For example, position 3
                                // becomes 2 and still points at the same image.
                                imageImg.imageInfoList.remove(0);
                                imageImg.currentShowPosition -= 1;
                            }
                            mViewPager.setAdapter(new BigImagePreviewAdapter(mContext, imageImg));
                            mViewPager.setCurrentItem(imageImg.currentShowPosition);
                            mCurrentImgPosition = imageImg.currentShowPosition;
                            // The field is set before initState, because showBottomState reads it.
                            mImageImg = imageImg;
                            initState(imageImg);
                        }
                    });
        }
    }

    public void onBackPressed(int request_code) {
        // When nothing is selected, the image on the current page is returned as the only
        // selection. If the list was never loaded, the lookup throws, the error is logged, and an
        // empty list is returned.
        if (mSelectPicList == null || mSelectPicList.size() <= 0) {
            try {
                if (mSelectPicList == null) {
                    mSelectPicList = new HashSet<>();
                }
                mSelectPicList.add(mImageImg.imageInfoList.get(mCurrentImgPosition).imagePath);

            } catch (Exception e) {
                LOGGER.e(e);
            }

        }

        ArrayList<String> list = new ArrayList<>(mSelectPicList);
        Intent intent = new Intent();
        intent.putStringArrayListExtra("key_select_list", list);

        ((Activity) mContext).setResult(request_code, intent);
        ((Activity) mContext).finish();
    }
}
