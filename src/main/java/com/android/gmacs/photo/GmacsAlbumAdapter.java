/*
 * Grid adapter for picking photos and videos. Each square cell shows a thumbnail, a duration for
 * videos, and a checkbox badge with the item's 1-based order in the selection. The selection is
 * the caller's path list, passed in the constructor and changed in place on each checkbox tap, so
 * the caller sees paths in pick order. Paths starting with '#' are checked as videos and refused
 * through a reused dialog when over 300 seconds or at 2000 pixels on either side. Any item is
 * refused once mMaxCount paths are selected. Each add or remove reports the new count to the
 * listener, if set.
 */
package com.android.gmacs.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.utils.GmacsUiUtil;
import com.android.gmacs.utils.GmacsUtils;
import com.android.gmacs.utils.ToastUtil;
import com.android.gmacs.utils.UIKitEnvi;
import com.android.gmacs.widget.GmacsDialog;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.utils.StringUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

public class GmacsAlbumAdapter extends BaseAdapter {

    /**
     * Builder of the single limit dialog, created on first need and reused for both the duration
     * and the resolution message.
     */
    private GmacsDialog.Builder mDialog;

    private OnItemClickListener mOnItemClickListener;
    /**
     * Cell side in pixels: screen width minus five 4dp gaps, split over four columns. For example,
     * a 1080 px screen with dipToPixel(4.0F) at 12 gives (1080 - 60) / 4 = 255.
     */
    private final int ITEM_SIZE;
    private Context mContext;
    private ArrayList<MediaDataModel> mDataList;
    /**
     * The caller's list: selections are added to and removed from it directly, and its order gives
     * the badge numbers.
     */
    private ArrayList<String> mSelectedDataList;
    private int mMaxCount;

    GmacsAlbumAdapter(Context context, ArrayList<MediaDataModel> dataList, ArrayList<String> selectedDataList, int maxCount) {
        mContext = context;
        mDataList = dataList;
        mSelectedDataList = selectedDataList;
        mMaxCount = maxCount;
        ITEM_SIZE = (UIKitEnvi.screenWidth - GmacsUtils.dipToPixel(4.0F) * 5) / 4;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (position > mDataList.size() || position < 0) {
            return null;
        }
        ViewHolder viewHolder;
        // Recycled cells carry their ViewHolder as the view tag, set when the cell was first
        // inflated.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            // Inflated against the parent without attaching, so getLayoutParams is non-null for
            // the size overrides below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gmacs_item_album_choose, parent, false);
            convertView.getLayoutParams().width = ITEM_SIZE;
            convertView.getLayoutParams().height = ITEM_SIZE;
            initViewHolder(viewHolder, convertView);
            convertView.setTag(viewHolder);
        }
        MediaDataModel mediaDataModel = mDataList.get(position);
        boolean video = mediaDataModel.isVideo();
        // The default and error images are both set to the same gray color resource.
        viewHolder.imageView.setDefaultImageResId(R.color.gray_ebebeb).setErrorImageResId(R.color.gray_ebebeb);
        String duration;
        if (video) {
            // The duration is formatted from getVDuration, and the video path's first character is
            // dropped before the thumbnail loads.
            duration = StringUtil.secondsToClockTime(mediaDataModel.getVDuration());
            viewHolder.videoIcon.setVisibility(View.VISIBLE);
            viewHolder.duration.setText(duration);
            viewHolder.imageView.setImageUrl(mediaDataModel.getPath().substring(1));
        } else {
            viewHolder.videoIcon.setVisibility(View.GONE);
            viewHolder.duration.setText(null);
            viewHolder.imageView.setImageUrl(mediaDataModel.getPath());
        }
        // Stores the position on the checkbox, so the single listener attached in initViewHolder
        // reads the row the cell currently shows after recycling.
        viewHolder.checkBox.setTag(position);
        if (mSelectedDataList.contains(mediaDataModel.getPath())) {
            viewHolder.checkBox.setBackgroundResource(R.drawable.gmacs_bg_bubble_blue);
            // The badge shows the 1-based pick order, so a path at index 2 of the selection shows
            // "3".
            viewHolder.checkBox.setText("" + (mSelectedDataList.indexOf(mediaDataModel.getPath()) + 1));
        } else {
            viewHolder.checkBox.setText("");
            viewHolder.checkBox.setBackgroundResource(R.drawable.gmacs_btn_checkbox_unchecked);
        }
        return convertView;
    }

    private void initViewHolder(final ViewHolder viewHolder, View convertView) {
        viewHolder.imageView = (NetworkImageView) convertView.findViewById(R.id.image_view);
        viewHolder.checkBox = (TextView) convertView.findViewById(R.id.checkbox);
        viewHolder.videoIcon = (ImageView) convertView.findViewById(R.id.video_icon);
        viewHolder.duration = (TextView) convertView.findViewById(R.id.duration);
        // The thumbnail is requested at the cell's size.
        viewHolder.imageView.setViewWidth(ITEM_SIZE).setViewHeight(ITEM_SIZE);
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // Row index from the tag set in getView.
                int clickPosition = (int) v.getTag();
                String clickedPhoto = mDataList.get(clickPosition).getPath();
                if (!mSelectedDataList.contains(clickedPhoto)) {    //选中
                    if (clickedPhoto.startsWith("#")) {
                        //时长: the scan keeps it, in seconds, with the item
                        if(mDataList.get(clickPosition).getVDuration() > 300){
                            // First use builds the dialog, whose button cancels it.
                            if (mDialog == null) {
                                @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(mContext).inflate(R.layout.gmacs_dialog_album_video, null);
                                ((TextView) dialogView.findViewById(R.id.message)).setText(R.string.send_video_not_allowed_because_of_exceeding_time_limit);
                                dialogView.findViewById(R.id.neu_btn).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        WmdaAgent.onViewClick(v);
                                        mDialog.cancel();
                                    }
                                });
                                mDialog = new GmacsDialog.Builder(mContext, 5).initDialog(dialogView).setCancelable(false);
                                // Width is 72% of the screen width; -2 is
                                // ViewGroup.LayoutParams.WRAP_CONTENT for the height.
                                mDialog.create().setLayout(Math.round(UIKitEnvi.screenWidth * 0.72f), -2);
                            }
                            // The text is set again on each show because the shared dialog may
                            // last have shown the resolution message.
                            if (!mDialog.isShowing()) {
                                ((TextView) mDialog.getContentView().findViewById(R.id.message)).setText(R.string.send_video_not_allowed_because_of_exceeding_time_limit);
                                mDialog.show();
                            }
                            // Returns before the selection changes, so the listener is not called.
                            return;
                        }
                        // Reads the video's width and height from file metadata, using the path
                        // without its '#'.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(clickedPhoto.substring(1));
                        String widthString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        String heightString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        // A missing width or height counts as 2000, which alone reaches the limit
                        // below, so videos without readable dimensions are refused.
                        int width;
                        if (widthString != null) {
                            width = StringUtil.parseInt(widthString);
                        } else {
                            width = 2000;
                        }
                        int height;
                        if (heightString != null) {
                            height = StringUtil.parseInt(heightString);
                        } else {
                            height = 2000;
                        }
                        try {
                            retriever.release();
                        } catch (java.io.IOException e) {
                            // From API 29 release declares IOException; the retriever is gone either way.
                        }
                        // Refused when the longer side is 2000 or more: 1920x1080 passes, while
                        // 3840x2160 does not.
                        if (Math.max(width, height) >= 2000) {
                            if (mDialog == null) {
                                @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(mContext).inflate(R.layout.gmacs_dialog_album_video, null);
                                ((TextView) dialogView.findViewById(R.id.message)).setText(R.string.send_video_not_allowed_because_of_exceeding_resolution_limit);
                                dialogView.findViewById(R.id.neu_btn).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        WmdaAgent.onViewClick(v);
                                        mDialog.cancel();
                                    }
                                });
                                mDialog = new GmacsDialog.Builder(mContext, 5).initDialog(dialogView).setCancelable(false);
                                mDialog.create().setLayout(Math.round(UIKitEnvi.screenWidth * 0.72f), -2);
                            }
                            // The text is set again on each show because the shared dialog may
                            // last have shown the duration message.
                            if (!mDialog.isShowing()) {
                                ((TextView) mDialog.getContentView().findViewById(R.id.message)).setText(R.string.send_video_not_allowed_because_of_exceeding_resolution_limit);
                                mDialog.show();
                            }
                            return;
                        }
                    }
                    // Applies to photos and accepted videos alike; the toast fills mMaxCount into
                    // the format string.
                    if (mSelectedDataList.size() >= mMaxCount) {
                        ToastUtil.showToast(String.format(mContext.getString(R.string.reach_send_max), mMaxCount));
                        return;
                    }
                    // The GIF warning is shown but does not stop the selection.
                    if (GmacsUiUtil.willGifCompress(clickedPhoto)) {
                        ToastUtil.showToast(mContext.getString(R.string.gif_will_compress));
                    }
                    mSelectedDataList.add(clickedPhoto);
                    viewHolder.checkBox.setBackgroundResource(R.drawable.gmacs_bg_bubble_blue);
                    // The new path is last in the list, so its badge number is the list size;
                    // other badges stay unchanged and no refresh is needed.
                    viewHolder.checkBox.setText("" + mSelectedDataList.size());
                } else {    //取消选中，删除数据
                    mSelectedDataList.remove(clickedPhoto);
                    viewHolder.checkBox.setBackgroundResource(R.drawable.gmacs_btn_checkbox_unchecked);
                    viewHolder.checkBox.setText("");
                    // Removing shifts later picks down by one, so all cells are redrawn to
                    // renumber: removing a from a, b, c makes b 1 and c 2.
                    notifyDataSetChanged();
                }
                // Reports the selection count after an add or a remove; the early returns above
                // skip this.
                if (mDataList != null && mOnItemClickListener != null && clickPosition < mDataList.size()) {
                    mOnItemClickListener.onItemClick(mSelectedDataList.size());
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int selectCount);
    }

    /**
     * Per-cell view references, kept as the cell's tag.
     */
    private static class ViewHolder {
        /* 预览图片 */
        NetworkImageView imageView;
        /* 选择框 */
        TextView checkBox;
        /* 视频类型显示的预览图标 */
        ImageView videoIcon;
        /* 视频时长 如11:58 */
        TextView duration;
    }
}
