/*
 * Shows album images and videos in a full-screen pager where the user picks or unpicks each item
 * and sends the selection back to the caller as an activity result. initData fills mDataList,
 * either from the passed-in selection (preview mode) or from the current media directory, and
 * builds AlbumPagerAdapter over it. Page changes, the select toggle and the send button all read
 * and update mSelectedDataList, and notifyCountInfo shows its size on the send button. Entries
 * starting with "#" are videos whose file path follows that character; couldVideoBeSent checks
 * their duration and resolution before they can join the selection. finish always goes through
 * myOnBack, so every call to it sets the result.
 */
package com.android.gmacs.photo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.gmacs.R;
import com.android.gmacs.activity.BaseActivity;
import com.android.gmacs.album.view.AnimatedImageView;
import com.android.gmacs.album.view.WChatVideoView;
import com.android.gmacs.photo.photoview.PhotoView;
import com.android.gmacs.utils.GmacsUiUtil;
import com.android.gmacs.utils.GmacsUtils;
import com.android.gmacs.utils.ToastUtil;
import com.android.gmacs.utils.UIKitEnvi;
import com.android.gmacs.widget.GmacsDialog;
import com.android.gmacs.widget.ProgressView;
import com.common.gmacs.utils.StringUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import uk.co.senab.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

public class GmacsAlbumBrowserActivity extends BaseActivity {
    /**
     * Paths the user has picked, in pick order. They are returned to the caller wrapped in
     * MediaUrlArrayListWrapper, and their count is shown on the send button.
     */
    private ArrayList<String> mSelectedDataList = new ArrayList<>();
    /**
     * Every path shown by the pager, indexed by page position. A leading "#" marks a video.
     */
    private ArrayList<String> mDataList = new ArrayList<>();
    /**
     * Upper bound on the size of mSelectedDataList, read from "mediaMaxCount" with a default of
     * 10.
     */
    private int mMaxCount;
    /**
     * Page currently shown. The select toggle and the send button act on this item, and onPause
     * and onPageSelected use it to find the video to stop.
     */
    private int mCurrentIndex;

    private ImageView mRawCheck;
    private ImageView mSelectCheck;
    private TextView mSelectText;

    private AlbumPagerAdapter mAlbumPagerAdapter;
    private ViewPager mViewPager;

    /**
     * Passed to PhotoView.setImageUrl for photo pages. Both default to 0 when the intent lacks
     * them.
     */
    private int thumbnailWidth;
    private int thumbnailHeight;
    private RelativeLayout mBottomContainer;
    /**
     * True while the title bar and bottom bar are hidden. Only switchPreviewMode changes it.
     */
    private boolean isPreviewMode;
    /**
     * One dialog builder shared by the duration and resolution refusals. It is created lazily on
     * the first refusal and reused, and its message text is reset before each show.
     */
    private GmacsDialog.Builder mDialog;
    /**
     * fromCamera and fromLatestPicture are only read from the intent in preview mode. They hide
     * the select controls, and together with isJobCanceled they make any exit other than send
     * return RESULT_CANCELED.
     */
    private boolean fromCamera;
    private boolean fromLatestPicture;
    /**
     * Sent back as the "func" extra. It stays "update" unless the send button sets "ok".
     */
    private String func = "update";//回调信息
    /**
     * Cleared only by the send button, so a camera or latest-photo preview left any other way
     * reports cancel.
     */
    private boolean isJobCanceled = true;

    /**
     * Toggles the "raw" choice. The Boolean tag holds the state and the icon mirrors it; myOnBack
     * reads the tag again. The check icon and its label share this listener.
     */
    private View.OnClickListener mRawCheckClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WmdaAgent.onViewClick(v);
            if ((Boolean) mRawCheck.getTag()) {
                mRawCheck.setTag(false);
                mRawCheck.setImageResource(R.drawable.wchat_btn_radio_unselected_white);
            } else {
                mRawCheck.setTag(true);
                mRawCheck.setImageResource(R.drawable.wchat_btn_radio_selected);
            }
        }
    };
    /**
     * Toggles whether the current page's path is in the selection. Unselecting always succeeds.
     * Selecting first runs the video check, which may show a refusal dialog, and then the
     * max-count check. Either failure returns before the tag, icon or list change. Example: with
     * mMaxCount 10 and 10 already picked, a toast is shown and nothing is added.
     */
    private View.OnClickListener mSelectCheckClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WmdaAgent.onViewClick(v);
            String imageUrl = mDataList.get(mCurrentIndex);
            if ((Boolean) mSelectCheck.getTag()) {
                mSelectCheck.setTag(false);
                mSelectCheck.setImageResource(R.drawable.wchat_btn_radio_unselected_white);
                mSelectedDataList.remove(imageUrl);
            } else {
                if (!couldVideoBeSent(imageUrl, v.getContext())) {
                    return;
                }
                if (mSelectedDataList.size() >= mMaxCount) {
                    ToastUtil.showToast(String.format(getString(R.string.reach_send_max), mMaxCount));
                    return;
                }
                mSelectCheck.setTag(true);
                mSelectCheck.setImageResource(R.drawable.wchat_btn_radio_selected);
                mSelectedDataList.add(imageUrl);
                // Only a warning; the GIF path stays selected.
                if (GmacsUiUtil.willGifCompress(mDataList.get(mCurrentIndex))) {
                    ToastUtil.showToast(getText(R.string.gif_will_compress));
                }
            }
            // Reached only when the state actually changed, so the send label is refreshed after
            // every add or remove.
            notifyCountInfo();
        }
    };

    /**
     * Builds the result from the current state, so the raw tag must already hold a Boolean;
     * initView sets it. Camera or latest-photo previews left without pressing send return
     * RESULT_CANCELED with no data. All other cases return RESULT_OK with func, the raw flag and
     * the selection, even when the selection is empty.
     */
    public void myOnBack(String func) {
        Intent intent = new Intent();
        intent.putExtra("func", func);
        intent.putExtra("raw", ((Boolean) mRawCheck.getTag()).booleanValue());
        intent.putExtra("selected_media_data", new MediaUrlArrayListWrapper(mSelectedDataList));
        if ((fromCamera || fromLatestPicture) && isJobCanceled) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBackEnabled(false);

        setContentView(R.layout.gmacs_activity_media_browser);
    }

    @Override
    public void finish() {
        // Setting the result here, before super.finish, means that back presses, the send button
        // and the early exits in initData all deliver a result through this one path.
        myOnBack(func);
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flags are reapplied on each resume so the browser returns to full screen with the
        // status and navigation bars hidden. IMMERSIVE_STICKY exists from API 19.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only video pages are cached in the adapter, so getItem returns null for photos and for
        // pages already destroyed, and the null checks skip those. This stops playback of the
        // visible video when the activity leaves the foreground.
        if (mAlbumPagerAdapter != null) {
            View itemView = mAlbumPagerAdapter.getItem(mCurrentIndex);
            if (itemView != null) {
                WChatVideoView videoView = itemView.findViewById(R.id.video_view);
                if (videoView != null) {
                    videoView.stopPlaying();
                }
            }
        }
    }

    @Override
    protected void initView() {
        requestFitSystemWindow(false);

        resetContentContainerMargin();
        mTitleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                onBackPressed();
            }
        });
        mTitleBar.setBackgroundColor(Color.parseColor("#FF363433"));
        mTitleBar.mRightTextView.setVisibility(View.VISIBLE);
        mTitleBar.mRightTextView.setText(R.string.send);
        mTitleBar.mRightTextView.setTextColor(Color.WHITE);
        mTitleBar.mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mTitleBar.mRightTextView.setWidth(GmacsUtils.dipToPixel(64));
        mTitleBar.mRightTextView.setHeight(GmacsUtils.dipToPixel(30));
        mTitleBar.mRightTextView.setPadding(0, 0, 0, 0);
        mTitleBar.mRightTextView.setBackgroundResource(R.drawable.wchat_bg_rounded_button_activated);
        // Send button. With nothing picked, it sends the current page alone after the same video
        // check the select toggle uses. Setting func and clearing isJobCanceled before finish
        // makes myOnBack return RESULT_OK with "ok".
        mTitleBar.mRightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                if (mSelectedDataList.size() == 0) {
                    String path = mDataList.get(mCurrentIndex);
                    if (!couldVideoBeSent(path, GmacsAlbumBrowserActivity.this)) {
                        return;
                    }
                    mSelectedDataList.add(path);
                    if (GmacsUiUtil.willGifCompress(path)) {
                        ToastUtil.showToast(getText(R.string.gif_will_compress));
                    }
                }
                func = "ok";
                isJobCanceled = false;
                finish();
            }
        });

        mViewPager = (AlbumViewPager) findViewById(R.id.view_pager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stops the video on the page being left. This must run before mCurrentIndex is
                // overwritten, because the old index is the only way to find that page.
                View currentItem = mAlbumPagerAdapter.getItem(mCurrentIndex);
                if (currentItem != null) {
                    WChatVideoView videoView = currentItem.findViewById(R.id.video_view);
                    if (videoView != null) {
                        videoView.stopPlaying();
                    }
                }
                mCurrentIndex = position;
                String imageUrl = mDataList.get(position);
                // Syncs the select toggle with whether the new page's path is already selected,
                // then refreshes the count label.
                if (mSelectedDataList.contains(imageUrl)) {
                    mSelectCheck.setTag(true);
                    mSelectCheck.setImageResource(R.drawable.wchat_btn_radio_selected);
                } else {
                    mSelectCheck.setTag(false);
                    mSelectCheck.setImageResource(R.drawable.wchat_btn_radio_unselected_white);
                }
                notifyCountInfo();
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        mBottomContainer = findViewById(R.id.bottom_layout);
        mRawCheck = mBottomContainer.findViewById(R.id.raw);
        // The tags start as false so the listeners and myOnBack can cast them before initData
        // restores the real raw state.
        mRawCheck.setTag(false);
        mRawCheck.setOnClickListener(mRawCheckClickListener);
        // The label beside each check reuses the same listener, so tapping either toggles the same
        // state.
        mBottomContainer.findViewById(R.id.raw_text).setOnClickListener(mRawCheckClickListener);
        mSelectCheck = mBottomContainer.findViewById(R.id.select);
        mSelectCheck.setTag(false);
        mSelectCheck.setOnClickListener(mSelectCheckClickListener);
        mSelectText = findViewById(R.id.select_text);
        mSelectText.setOnClickListener(mSelectCheckClickListener);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Missing extras fall back to 10 items and to zero thumbnail sizes.
        mMaxCount = intent.getIntExtra("mediaMaxCount", 10);

        thumbnailWidth = intent.getIntExtra("thumbnailWidth", 0);
        thumbnailHeight = intent.getIntExtra("thumbnailHeight", 0);
        boolean itemPreviewMode = intent.getBooleanExtra("isPreview", false);
        MediaUrlArrayListWrapper selectedMediaWrapper = (MediaUrlArrayListWrapper) intent.getParcelableExtra("selected_media_data");
        ArrayList<String> selectedMediaPathList = selectedMediaWrapper == null ? null : selectedMediaWrapper.mList;
        // A missing wrapper or list ends the activity at once; the return skips the rest of setup,
        // including the adapter.
        if (selectedMediaPathList == null) {
            finish();
            return;
        } else {
            mSelectedDataList.addAll(selectedMediaPathList);
            // Restores the raw choice the caller had, keeping the tag and the icon in step.
            if (intent.getBooleanExtra("raw", false)) {
                mRawCheck.setTag(true);
                mRawCheck.setImageResource(R.drawable.wchat_btn_radio_selected);
            } else {
                mRawCheck.setTag(false);
                mRawCheck.setImageResource(R.drawable.wchat_btn_radio_unselected_white);
            }
        }
        mTitleBar.mBackView.setImageResource(R.drawable.wchat_ic_back_white);
        // Preview mode shows exactly the passed-in selection, starting at page 0. Otherwise every
        // item of the current media directory is shown, starting at "media_position".
        if (itemPreviewMode) {
            mDataList.addAll(mSelectedDataList);
            fromCamera = intent.getBooleanExtra("fromCamera", false);
            fromLatestPicture = intent.getBooleanExtra("fromLatestPhoto", false);
            if (fromCamera || fromLatestPicture) {
                mSelectCheck.setVisibility(View.GONE);
                mSelectText.setVisibility(View.GONE);
                mTitleBar.mTitleView.setVisibility(View.GONE);
            }
        } else {
            GmacsMediaProvider.MediaDirectory mediaDirentory = GmacsMediaProvider.getCurrentDirentory();
            // A missing current directory also ends the activity before any adapter is built.
            if (mediaDirentory == null) {
                finish();
                return;
            }
            List<MediaDataModel> mediaList = mediaDirentory.mediaList;
            for (MediaDataModel mediaDataModel : mediaList) {
                mDataList.add(mediaDataModel.path);
            }
            mCurrentIndex = intent.getIntExtra("media_position", 0);
        }
        mAlbumPagerAdapter = new AlbumPagerAdapter(mDataList);
        mViewPager.setAdapter(mAlbumPagerAdapter);
        // Moving to a non-zero page makes ViewPager call onPageSelected, which syncs the select
        // toggle and the count label. Page 0 triggers no such call, so the same sync is done here
        // directly. For camera previews the select toggle is hidden, so only the send label is
        // set.
        if (mCurrentIndex != 0) {
            mViewPager.setCurrentItem(mCurrentIndex);
        } else {
            if (fromCamera) {
                mTitleBar.mRightTextView.setText(getText(R.string.send));
            } else {
                String imageUrl = mDataList.get(0);
                if (mSelectedDataList.contains(imageUrl)) {
                    mSelectCheck.setTag(true);
                    mSelectCheck.setImageResource(R.drawable.wchat_btn_radio_selected);
                } else {
                    mSelectCheck.setTag(false);
                    mSelectCheck.setImageResource(R.drawable.wchat_btn_radio_unselected_white);
                }
                notifyCountInfo();
            }
        }
    }

    /**
     * Shows the plain send text when nothing is picked and the formatted count otherwise. For
     * example, 3 picked items give send_count formatted with 3.
     */
    private void notifyCountInfo() {
        int count = mSelectedDataList.size();
        if (count == 0) {
            mTitleBar.mRightTextView.setText(R.string.send);
        } else {
            mTitleBar.mRightTextView.setText(String.format(getString(R.string.send_count), count));
        }
    }

    /**
     * Returns true at once for any path without the "#" prefix. For a video, it checks the stored
     * duration first and then the width and height read from the file. Exceeding either limit
     * shows the shared dialog and returns false, which callers treat as "do not add".
     */
    private boolean couldVideoBeSent(String mediaUrl, final Context context) {
        if (mediaUrl.startsWith("#")) {//视频
            // The duration, in seconds, is the one the scan keeps with the item of the current
            // folder. A value of 301 or more is refused.
            int duration = 0;
            GmacsMediaProvider.MediaDirectory directory = GmacsMediaProvider.getCurrentDirentory();
            // Each matching item overwrites duration, so the last match wins. A video not found in
            // the directory, or a null directory, keeps 0 and passes this check.
            for (MediaDataModel item : directory == null ? new ArrayList<MediaDataModel>() : directory.mediaList) {
                if (item.path.equals(mediaUrl)) duration = item.vDuration;
            }
            if (duration > 300) {//超过长度限制
                if (mDialog == null) {
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.gmacs_dialog_album_video, null, false);
                    ((TextView) dialogView.findViewById(R.id.message)).setText(R.string.send_video_not_allowed_because_of_exceeding_time_limit);
                    dialogView.findViewById(R.id.neu_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WmdaAgent.onViewClick(v);
                            mDialog.dismiss();
                        }
                    });
                    mDialog = new GmacsDialog.Builder(context, 5)
                            .initDialog(dialogView)
                            .setCancelable(false);
                    mDialog.create().setLayout(GmacsUtils.dipToPixel(270), ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Captures the UI flags when the dialog is built and restores them on dismiss,
                    // so full screen returns after the dialog closes.
                    final int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
                    mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
                        }
                    });
                }
                // The text is reset on every show because the dialog may have been built with the
                // resolution message.
                if (!mDialog.isShowing()) {
                    ((TextView) mDialog.getContentView().findViewById(R.id.message))
                            .setText(R.string.send_video_not_allowed_because_of_exceeding_time_limit);
                    mDialog.show();
                }
                return false;
            }

            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            // Drops the leading "#" to get the file path for the retriever.
            retr.setDataSource(mediaUrl.substring(1));
            String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            // A missing width or height is taken as 2000, which meets the limit below, so a video
            // whose size cannot be read is refused.
            int videoWidth = width != null ? StringUtil.parseInt(width) : 2000;
            int videoHeight = height != null ? StringUtil.parseInt(height) : 2000;
            try {
                retr.release();
            } catch (java.io.IOException e) {
                // From API 29 release declares IOException; the retriever is gone either way.
            }
            // The larger side decides. For example, 1920x1080 passes because 1920 is below 2000,
            // while 2160x3840 is refused.
            if (Math.max(videoWidth, videoHeight) >= 2000) {//视频分辨率超过限制
                if (mDialog == null) {
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.gmacs_dialog_album_video, null, false);
                    ((TextView) dialogView.findViewById(R.id.message)).setText(R.string.send_video_not_allowed_because_of_exceeding_resolution_limit);
                    dialogView.findViewById(R.id.neu_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WmdaAgent.onViewClick(v);
                            mDialog.cancel();
                        }
                    });
                    mDialog = new GmacsDialog.Builder(context, 5)
                            .initDialog(dialogView)
                            .setCancelable(false);
                    // When this branch builds the dialog, it is sized to 72% of the screen width.
                    // For example, a 1080 px wide screen gives round(777.6) = 778 px.
                    mDialog.create().setLayout(Math.round(UIKitEnvi.screenWidth * 0.72f), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // Reset for the same reason as the duration case: the reused dialog may still
                // carry the other message.
                if (!mDialog.isShowing()) {
                    ((TextView) mDialog.getContentView().findViewById(R.id.message))
                            .setText(R.string.send_video_not_allowed_because_of_exceeding_resolution_limit);
                    mDialog.show();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Switches the immersive view for photo taps, video taps and playback start by hiding or
     * showing both bars. A call that matches the current state does nothing.
     */
    private void switchPreviewMode(boolean previewMode) {
        if (previewMode != isPreviewMode) {
            if (previewMode) {
                hideTitleBar();
                mBottomContainer.setVisibility(View.GONE);
                isPreviewMode = true;
            } else {
                showTitleBar();
                mBottomContainer.setVisibility(View.VISIBLE);
                isPreviewMode = false;
            }
        }
    }

    /**
     * Builds one page per path: a zoomable PhotoView for images and an inflated video layout for
     * "#" paths. The adapter is its own photo tap listener, so a tap on any photo toggles preview
     * mode.
     */
    private class AlbumPagerAdapter extends PagerAdapter implements PhotoViewAttacher.OnPhotoTapListener {
        private List<String> dataList;
        /**
         * Holds only video page containers, keyed by position. Entries are added in
         * instantiateItem and removed in destroyItem, so the activity can reach the live
         * WChatVideoView of an instantiated page.
         */
        private SparseArray<View> mContainerCache;

        AlbumPagerAdapter(List<String> dataList) {
            // The list is kept by reference, so getCount follows whatever list was passed.
            this.dataList = dataList;
            mContainerCache = new SparseArray<>();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is its own root view, because instantiateItem returns the
            // view it added.
            return view == o;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            String mediaPath = dataList.get(position);
            boolean isVideo = mediaPath.startsWith("#");
            Context context = container.getContext();
            if (!isVideo) {
                PhotoView photoView = new PhotoView(context);
                photoView.setPadding(2, 0, 2, 0);
                // The same path is passed in both path arguments, along with the activity's
                // thumbnail sizes.
                photoView.setImageUrl(thumbnailWidth, thumbnailHeight, mediaPath, mediaPath);
                photoView.setOnPhotoTapListener(this);
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            } else {
                RelativeLayout videoContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.gmacs_item_media_video, container, false);
                // The "#" prefix is removed once here and used for both the thumbnail and
                // playback.
                final String videoUrl = mediaPath.substring(1);
                final AnimatedImageView videoPreviewImage = videoContainer.findViewById(R.id.thumbnail_image);
                videoPreviewImage.setImageUrl(0, 0, null, videoUrl);
                videoPreviewImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        switchPreviewMode(!isPreviewMode);
                    }
                });
                final WChatVideoView videoView = videoContainer.findViewById(R.id.video_view);
                final ProgressView playBtn = videoContainer.findViewById(R.id.progress_view);
                // Play hides itself, starts playback of the file and forces preview mode on, so
                // the bars stay hidden while the video runs.
                playBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        playBtn.setVisibility(View.GONE);
                        videoView.startPlaying(videoUrl, false, false);
                        switchPreviewMode(true);
                    }
                });
                // The video view's callbacks decide which is visible: the thumbnail with its play
                // button, or the playing video. The two methods swap exactly those three views.
                videoView.setCoverListener(new WChatVideoView.CoverListener() {
                    @Override
                    public void showCover() {
                        playBtn.setVisibility(View.VISIBLE);
                        videoPreviewImage.setVisibility(View.VISIBLE);
                        videoView.setVisibility(View.GONE);
                    }

                    @Override
                    public void hideCover() {
                        videoPreviewImage.setVisibility(View.GONE);
                        playBtn.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                    }
                });
                // Taps on the playing video toggle the bars, as photo taps do.
                videoView.addOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WmdaAgent.onViewClick(view);
                        switchPreviewMode(!isPreviewMode);
                    }
                });
                container.addView(videoContainer);
                // Cached after adding, so getItem can find this page's video view until
                // destroyItem runs.
                mContainerCache.put(position, videoContainer);
                return videoContainer;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Drops the cache entry for this position; removing a key that is not there leaves the
            // SparseArray unchanged.
            mContainerCache.remove(position);
            container.removeView((View) object);
        }

        @Override
        public void onPhotoTap(View view, float x, float y) {
            switchPreviewMode(!isPreviewMode);
        }

        /**
         * Returns null for photo pages and for positions not currently instantiated, which is why
         * callers check for null.
         */
        View getItem(int position) {
            return mContainerCache.get(position);
        }
    }
}
