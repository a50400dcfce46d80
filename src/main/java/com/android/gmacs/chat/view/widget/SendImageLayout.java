/*
 * Shows a horizontal strip of local media from the first scanned media directory, lets the user
 * pick up to 10 items in tap order, and sends them through a callback after passing the paths
 * through GmacsMediaProvider.retouchUrls. updateMediaDirectories scans media on the IO executor,
 * then calls the adapter's notifyData on the UI thread, which fills the list and switches between
 * the strip, a loading view and an open-album/camera panel. The outer layout and the inner adapter
 * share mSelectImgs and mMediaDirectories. Views are looked up in onFinishInflate, so show, clicks
 * and notifyData need the layout to be inflated first.
 */
package com.android.gmacs.chat.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gmacs.R;
import com.android.gmacs.photo.GmacsMediaProvider;
import com.android.gmacs.photo.MediaDataModel;
import com.android.gmacs.utils.ExecutorUtil;
import com.android.gmacs.utils.ToastUtil;
import com.android.gmacs.utils.UIKitEnvi;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.utils.StringUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

class SendImageLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Selected paths in the order they were tapped; the adapter shows each item's 1-based index
     * here as its badge number, and notifyData clears it.
     */
    private List<String> mSelectImgs = new ArrayList<>();
    private TextView mTvOpenAlbum;
    private Button mBtnSend;
    private CheckBox mCbPerfect;
    private RecyclerView mRvAlbum;
    private SendImageAdapter mImageAdapter;
    private RelativeLayout mRlBtnLayout;
    private LinearLayout mLlOpenLayout;
    private ImageView mIvOpenCamera;
    private TextView mLoading;
    private SendImageCallback mImageCallback;
    /**
     * Stays null until the first scan finishes, and notifyData shows the loading view while it is
     * null; it is written on the IO thread and read on the UI thread.
     */
    private ArrayList<GmacsMediaProvider.MediaDirectory> mMediaDirectories;

    public SendImageLayout(Context context) {
        super(context);
    }

    public SendImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Host-side actions; sendImage receives the checkbox state and the retouched path list.
     */
    interface SendImageCallback {
        void sendImage(boolean isPernect, List<String> selectImgs);

        void openAlbum();

        void openCamera();
    }

    @Override
    protected void onFinishInflate() {
        // The ids below must exist in the inflated children, or the listener calls right after
        // fail on null views.
        super.onFinishInflate();
        mRvAlbum = findViewById(R.id.rv_send_more_img);
        mBtnSend = findViewById(R.id.btn_send_more_send_img);
        mTvOpenAlbum = findViewById(R.id.tv_send_more_open_album);
        mCbPerfect = findViewById(R.id.cb_send_more_img_perfect);
        mRlBtnLayout = findViewById(R.id.rl_send_more_btn_layout);
        mLlOpenLayout = findViewById(R.id.ll_send_more_open_layout);
        mIvOpenCamera = findViewById(R.id.iv_send_more_open_camera);
        mLoading = findViewById(R.id.loading);

        mBtnSend.setOnClickListener(this);
        mTvOpenAlbum.setOnClickListener(this);
        mIvOpenCamera.setOnClickListener(this);

        LinearLayoutManager imageLayout = new LinearLayoutManager(getContext());
        imageLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvAlbum.setLayoutManager(imageLayout);
        mImageAdapter = new SendImageAdapter(getContext());
        mRvAlbum.setAdapter(mImageAdapter);
        mImageAdapter.notifyDataSetChanged();
        addListener();
    }

    private void addListener() {
        mImageAdapter.setOnItemClickListener(new OnSendImageItemListener() {
            @Override
            public void onItemClick(String imagePath) {
                // Tapping a selected item deselects it, which renumbers the rest: with A, B, C
                // selected, removing A makes B badge 1 and C badge 2.
                if (mSelectImgs.contains(imagePath)) {
                    mSelectImgs.remove(imagePath);
                } else {
                    // Caps the selection at 10; the 11th tap only shows a toast and adds nothing.
                    if (mSelectImgs.size() >= 10) {
                        ToastUtil.showToast("单次最多选择10张图片");
                    } else {
                        mSelectImgs.add(imagePath);
                    }
                }
                // A full refresh is needed because a removal changes the badge numbers of other
                // rows, not just the tapped one.
                mImageAdapter.notifyDataSetChanged();
                // The send button mirrors the selection size, e.g. three picks give the text
                // "发送（3）" on the activated background.
                if (mSelectImgs.size() > 0) {
                    mBtnSend.setBackgroundResource(R.drawable.wchat_bg_rounded_button_activated);
                    mBtnSend.setTextColor(Color.parseColor("#FFFFFF"));
                    mBtnSend.setText("发送（" + mSelectImgs.size() + "）");
                } else {
                    mBtnSend.setBackgroundResource(R.drawable.wchat_bg_rounded_button_deactivated);
                    mBtnSend.setTextColor(Color.parseColor("#40000000"));
                    mBtnSend.setText("发送");
                }
            }
        });
    }

    /**
     * notifyData also clears the selection, so reopening the panel drops earlier picks.
     */
    public void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        mImageAdapter.notifyData();
    }

    public void hidden() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);
        if (view.getId() == R.id.btn_send_more_send_img) {
            // With no callback or an empty selection, the tap falls through and does nothing.
            // Otherwise notifyData runs right after retouchUrls is started, clearing the selection
            // and resetting the button and checkbox, while sendImage is called from the done
            // callback with the retouched list.
            if (mImageCallback != null && !mSelectImgs.isEmpty()) {
                GmacsMediaProvider.retouchUrls(mSelectImgs, new GmacsMediaProvider.OnDoneRetouchListener() {
                    @Override
                    public void done(ArrayList<String> retouchUrls) {
                        mImageCallback.sendImage(mCbPerfect.isChecked(), retouchUrls);
                    }
                });
                mImageAdapter.notifyData();
                return;
            }
        } else if (view.getId() == R.id.tv_send_more_open_album) {
            if (mImageCallback != null) {
                mImageCallback.openAlbum();
            }
        } else if (view.getId() == R.id.iv_send_more_open_camera) {
            if (mImageCallback != null) {
                mImageCallback.openCamera();
            }
        }
    }

    public void setSendImageCallback(SendImageCallback imageCallback) {
        mImageCallback = imageCallback;
    }

    /**
     * Each call replaces mMediaDirectories, but notifyData only fills the adapter while its list
     * is empty, so a later scan does not replace items already shown.
     */
    public void updateMediaDirectories() {
        ExecutorUtil.getIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                mMediaDirectories = GmacsMediaProvider.scanLocalMedia(UIKitEnvi.appContext.getContentResolver());
                ExecutorUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mImageAdapter.notifyData();
                    }
                });
            }
        });
    }

    /**
     * Horizontal list of recent local media supporting multiple selection.
     */
    class SendImageAdapter extends RecyclerView.Adapter {
        /**
         * Used only to hold the construction context; inflation uses the parent's context.
         */
        private Context mContext;
        /**
         * At most 20 items, copied from the first media directory by notifyData.
         */
        private List<MediaDataModel> mListData = new ArrayList<>();
        /**
         * Set from the outer layout's addListener; item clicks call it without a null check.
         */
        private OnSendImageItemListener mItemListener;

        SendImageAdapter(Context context) {
            mContext = context;
        }

        @Override
        public SendImageAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.gmacs_send_img_item_layout, viewGroup, false);
            SendImageAdapter.ViewHolder holder = new SendImageAdapter.ViewHolder(itemView);
            holder.mImageItem = itemView.findViewById(R.id.iv_gamcs_send_img_item);
            holder.mRlSelect = itemView.findViewById(R.id.rl_gmacs_send_img_bg);
            holder.mTvSelectNum = itemView.findViewById(R.id.tv_gmacs_send_img_num);
            holder.mIvVideoIcon = itemView.findViewById(R.id.tv_gmacs_send_img_video_icon);
            holder.mTvDuration = itemView.findViewById(R.id.tv_gmacs_send_img_duration);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            MediaDataModel mediaDataModel = mListData.get(position);
            boolean isVideo = mediaDataModel.isVideo();
            // Both placeholders use the same gray color while loading or on failure.
            holder.mImageItem.setDefaultImageResId(R.color.gray_ebebeb).setErrorImageResId(R.color.gray_ebebeb);
            if (isVideo) {
                String duration = StringUtil.secondsToClockTime(mediaDataModel.getVDuration());
                holder.mIvVideoIcon.setVisibility(View.VISIBLE);
                holder.mTvDuration.setText(duration);
                // For videos the thumbnail URL is the stored path without its first character;
                // images use the path unchanged.
                holder.mImageItem.setImageUrl(mediaDataModel.getPath().substring(1));
            } else {
                holder.mIvVideoIcon.setVisibility(View.GONE);
                // Clearing the text matters because holders are recycled and would otherwise keep
                // a video's duration.
                holder.mTvDuration.setText(null);
                holder.mImageItem.setImageUrl(mediaDataModel.getPath());
            }
            // Selection is matched by path, so the badge number is the path's index in mSelectImgs
            // plus one.
            if (mSelectImgs.contains(mListData.get(position).getPath())) {
                holder.mRlSelect.setVisibility(View.VISIBLE);
                holder.mTvSelectNum.setText("" + (mSelectImgs.indexOf(mListData.get(position).getPath()) + 1));
            } else {
                holder.mRlSelect.setVisibility(View.GONE);
            }
            // The click reads mListData at the bound position when tapped and passes its path to
            // the outer listener.
            holder.mImageItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WmdaAgent.onViewClick(view);
                    mItemListener.onItemClick(mListData.get(position).getPath());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mListData.size();
        }

        /**
         * Its fields are filled in onCreateViewHolder rather than in the constructor.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public NetworkImageView mImageItem;
            public RelativeLayout mRlSelect;
            public TextView mTvSelectNum;
            private ImageView mIvVideoIcon;
            public TextView mTvDuration;

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Clears the selection first, then returns early with the loading view shown if no scan
         * has finished. Only an empty list is filled from the first directory, capped at 20: 35
         * items give the first 20, 12 give all 12. A non-empty list resets the send button and
         * unchecks the checkbox; an empty one hides the strip and shows the open-album panel.
         */
        public void notifyData() {
            mSelectImgs.clear();
            if (mMediaDirectories == null) {
                mLoading.setVisibility(VISIBLE);
                return;
            } else {
                mLoading.setVisibility(GONE);
            }
            if (mListData.isEmpty() && mMediaDirectories.size() > 0 && mMediaDirectories.get(0).getMediaList().size() > 0) {
                List<MediaDataModel> mediaDataModels = mMediaDirectories.get(0).getMediaList();
                if (mediaDataModels.size() > 20) {
                    for (int i = 0; i < 20; i++) {
                        mListData.add(mediaDataModels.get(i));
                    }
                } else {
                    mListData.addAll(mediaDataModels);
                }
            }
            if (!mListData.isEmpty()) {
                mBtnSend.setBackgroundResource(R.drawable.wchat_bg_rounded_button_deactivated);
                mBtnSend.setTextColor(Color.parseColor("#40000000"));
                mBtnSend.setText("发送");
                mCbPerfect.setChecked(false);
                mRvAlbum.setVisibility(VISIBLE);
                mRlBtnLayout.setVisibility(VISIBLE);
                mLlOpenLayout.setVisibility(GONE);
            } else {
                mRvAlbum.setVisibility(GONE);
                mRlBtnLayout.setVisibility(GONE);
                mLlOpenLayout.setVisibility(VISIBLE);
            }
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(OnSendImageItemListener listener) {
            this.mItemListener = listener;
        }
    }

    /**
     * Reports the path of a tapped item; the outer layout implements it to toggle selection.
     */
    interface OnSendImageItemListener {
        void onItemClick(String imagePath);
    }
}
