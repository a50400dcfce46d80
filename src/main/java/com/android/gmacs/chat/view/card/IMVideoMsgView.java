/*
 * Shows a chat video message as a thumbnail card with its duration, and launches a media viewer
 * when tapped. initView inflates a right or left layout based on isSentBySelf and caches child
 * views; setDataForView must follow it, because it sizes and loads the thumbnail into those views.
 * The two updateUIBySendStatus methods drive the shared progressView and the send-failed icon from
 * the message's send status, and onClick resends or stops sending from that icon. A plain tap and
 * the long-click mute action both reach prepareIntentToLaunch, differing only in the isMute flag
 * they set first.
 */
package com.android.gmacs.chat.view.card;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.chat.business.MessageLogic;
import com.android.gmacs.chat.view.MsgLongClickAction;
import com.android.gmacs.utils.ImageUtil;
import com.android.gmacs.utils.UIKitEnvi;
import com.android.gmacs.widget.NetworkImageView;
import com.android.gmacs.widget.ProgressView;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMVideoMsg;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

/**
 * 发送或者接收的视频视图
 */

public class IMVideoMsgView extends IMMessageView {
    /**
     * Read once when the class loads, so UIKitEnvi.appContext must already be set before this
     * class is first used.
     */
    public static final int THUMBNAIL_MAX_WIDTH = UIKitEnvi.appContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_msg_video_msg_width);
    public static final int THUMBNAIL_MAX_HEIGHT = UIKitEnvi.appContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_msg_video_msg_height);
    public static final int THUMBNAIL_MIN_SIZE = UIKitEnvi.appContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_msg_video_min_size);

    private NetworkImageView picImage;
    private ProgressView progressView;
    private TextView videoDuration;
    private IMVideoMsg videoMsg;
    private long lastClickTime;
    /**
     * Set just before each launch so that prepareIntentToLaunch puts the right value into the
     * intent.
     */
    private boolean isMute;
    private int clientIndex;
    /**
     * The same label is shown as the long-click menu item and is matched again in
     * longClickSubAction.
     */
    private static final String ACTION_MUTE = "静音播放";

    @Override
    public View initView(LayoutInflater inflater, ViewGroup parent, final int clientWidth) {
        if (isSentBySelf) {
            mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_right_video, parent, false);
        } else {
            mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_left_video, parent, false);
        }
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                WmdaAgent.onViewClick(view);
                // Cleared on every plain tap, so a tap after a muted launch plays with sound
                // again.
                isMute = false;
                if (mMessageListener != null) {
                    // The launch is passed as a Runnable to onHideInputSoft; without a listener it
                    // runs at once.
                    mMessageListener.onHideInputSoft(new Runnable() {
                        @Override
                        public void run() {
                            prepareIntentToLaunch();
                        }
                    });
                } else {
                    prepareIntentToLaunch();
                }
            }
        });
        picImage = (NetworkImageView) mContentView.findViewById(R.id.pic);
        progressView = (ProgressView) mContentView.findViewById(R.id.progress_view);
        videoDuration = (TextView) mContentView.findViewById(R.id.video_duration);
        return mContentView;
    }

    @Override
    public void setDataForView(IMMessage imMessage) {
        super.setDataForView(imMessage);
        videoMsg = (IMVideoMsg) mIMMessage;
        // Fits the thumbnail's own size within the max width and height and the min size, and
        // returns {width, height}.
        int[] widthAndHeight = ImageUtil.getScaleSize(videoMsg.getThumbnailWidth(), videoMsg.getThumbnailHeight(),
                THUMBNAIL_MAX_WIDTH, THUMBNAIL_MAX_HEIGHT, THUMBNAIL_MIN_SIZE, THUMBNAIL_MIN_SIZE);

        int viewWidth = widthAndHeight[0];
        int viewHeight = widthAndHeight[1];
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) picImage.getLayoutParams();
        params.width = viewWidth;
        params.height = viewHeight;
        picImage.setLayoutParams(params);
        // The NetworkImageView is also given the size, besides its layout params.
        picImage.setViewHeight(viewHeight).setViewWidth(viewWidth);
        //构造缩略图的URL
        if (videoMsg.message.isSentBySelf) {
            picImage.setDefaultImageResId(R.drawable.gmacs_img_msg_default_rectangle).setErrorImageResId(R.drawable.gmacs_img_msg_default_rectangle);
            String localUrl = videoMsg.getThumbnailLocalUrl();
            if (!TextUtils.isEmpty(localUrl)) {
                picImage.setImageUrl(localUrl);
            } else {
                // makeUpUrl takes height before width here.
                picImage.setImageUrl(ImageUtil.makeUpUrl(videoMsg.getThumbnailUrl(), viewHeight, viewWidth));
            }
        } else {
            picImage.setDefaultImageResId(R.drawable.gmacs_img_msg_default_rectangle).setErrorImageResId(R.drawable.gmacs_img_msg_default_rectangle).setImageUrl(ImageUtil.makeUpUrl(videoMsg.getThumbnailUrl(), viewHeight, viewWidth));
        }
        videoDuration.setText(getDurationFormat());
    }

    @Override
    protected ArrayList<MsgLongClickAction> getLongClickActionArray() {
        ArrayList<MsgLongClickAction> actions = new ArrayList<>();
        actions.add(new MsgLongClickAction(ACTION_MUTE, R.drawable.wchat_icon_msg_long_click_mute));
        // Mute comes first, followed by the default actions for this message.
        actions.addAll(getDefault(mIMMessage));

        return actions;
    }

    @Override
    protected boolean longClickSubAction(String clickAction) {
        // The parent handles the default actions first; only labels it did not claim reach the
        // mute check.
        boolean returnVal = super.longClickSubAction(clickAction);
        if (returnVal) {
            return returnVal;
        }
        if (TextUtils.equals(clickAction, ACTION_MUTE)) {
            isMute = true;
            prepareIntentToLaunch();
        }
        // Returns true whether or not the label matched mute.
        return true;
    }

    /**
     * 返回视频长度
     */
    private String getDurationFormat() {
        IMVideoMsg videoMsg = (IMVideoMsg) mIMMessage;
        // Splits seconds into m:ss, padding only the seconds; for example, 125 gives minute 2 and
        // second 5, so "2:05", and 600 gives "10:00".
        int second = videoMsg.getDuration() % 60;
        int minute = videoMsg.getDuration() / 60;
        return String.valueOf(minute) + ":" + (second < 10 ? ("0" + second) : second);
    }

    @Override
    public void updateUIBySendStatusWithAnimation(IMMessage message, final ImageView sendFailed,
                                                  ProgressBar bar) {
        if (sendFailed == null) return;
        // Takes the newer message object, so the status and progress read below come from it.
        if (message != mIMMessage) {
            mIMMessage = message;
        }
        switch (mIMMessage.message.getSendStatus()) {
            // Status 1 shows the pause icon and the progress overlay, animating to the current
            // upload percent.
            case 1:
                sendFailed.setVisibility(View.VISIBLE);
                sendFailed.setImageResource(R.drawable.gmacs_ic_pause);
                sendFailed.setOnClickListener(this);
                progressView.setState(1);
                progressView.smoothToPercent(((IMVideoMsg) mIMMessage).getSendProgress(), null);
                break;
            case 2:
                sendFailed.setVisibility(View.VISIBLE);
                sendFailed.setImageResource(R.drawable.gmacs_ic_failed);
                sendFailed.setOnClickListener(this);
                progressView.setState(0);
                break;
            // Status 3 first animates the progress to its final value, and only then hides the
            // overlay and icon in the callback.
            case 3: {
                IMVideoMsg videoMsg = (IMVideoMsg) mIMMessage;
                progressView.smoothToPercent(videoMsg.getSendProgress(), new ProgressView.AnimListener() {
                    @Override
                    public void onAnimationFinish() {
                        progressView.setState(0);
                        sendFailed.setVisibility(View.GONE);
                    }
                });
                break;
            }
            default:
                progressView.setState(0);
                sendFailed.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void updateUIBySendStatus(ImageView sendFailed, ProgressBar bar) {
        if (sendFailed == null) return;
        // Returns early if initView has not yet created progressView.
        if (progressView == null) return;
        switch (mIMMessage.message.getSendStatus()) {
            // Same mapping as the animated version, but the percent is set directly and status 3
            // falls to the default branch.
            case 1:
                sendFailed.setVisibility(View.VISIBLE);
                sendFailed.setImageResource(R.drawable.gmacs_ic_pause);
                sendFailed.setOnClickListener(this);
                progressView.setState(1);
                progressView.setPercent(((IMVideoMsg) mIMMessage).getSendProgress());
                break;
            case 2:
                sendFailed.setVisibility(View.VISIBLE);
                sendFailed.setImageResource(R.drawable.gmacs_ic_failed);
                sendFailed.setOnClickListener(this);
                progressView.setState(0);
                break;
            default:
                progressView.setState(0);
                sendFailed.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The send-failed icon works as a toggle: a failed message is resent and a sending one is
        // stopped.
        if (v.getId() == R.id.send_failed) { //重发或停止发送视频消息
            if (mIMMessage.message.isMsgSendFailed()) {
                ((IMVideoMsg) mIMMessage).setUploadListener(new MessageLogic(chatVV.getWChatClient()));
                chatVV.getWChatClient().getMessageManager().resumeSendingMessage(mIMMessage.message, null);
            } else if (mIMMessage.message.isMsgSending()) {
                chatVV.getWChatClient().getMessageManager().stopSendingMessage(mIMMessage.message);
            }
            // Refreshes the icon and overlay right away from the new status; the clicked view is
            // the icon itself.
            updateUIBySendStatus((ImageView) v, null);
        }
    }

    private void prepareIntentToLaunch() {
        long curTime = SystemClock.uptimeMillis();
        // Ignores launches within 500 ms of the last one; lastClickTime changes only when a launch
        // happens, so fast repeat taps and a keyboard-hide callback can't open two viewers.
        if (curTime - lastClickTime > 500) {
            int[] location = new int[2];
            // The card's on-screen position and size go into the intent as x, y, width and height.
            mContentView.getLocationOnScreen(location);
            Intent intent = new Intent();
            intent.putExtra("x", location[0]);
            intent.putExtra("y", location[1]);
            intent.putExtra("width", mContentView.getWidth());
            intent.putExtra("height", mContentView.getHeight());
            intent.putExtra("isMute", isMute);
            intent.putExtra("clientIndex", clientIndex);
            super.launchMediaActivity(intent, videoMsg);
            lastClickTime = curTime;
        }
    }

    /**
     * The value is forwarded to the viewer as the clientIndex extra on the next launch.
     */
    public void setClientIndex(int clientIndex) {
        this.clientIndex = clientIndex;
    }
}
