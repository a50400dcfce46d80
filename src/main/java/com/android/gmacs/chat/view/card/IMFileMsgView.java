/*
 * Shows a file message bubble with an icon chosen by MIME type, the file name, the size, and an
 * upload progress overlay for the user's own files. initView inflates the left or right layout
 * depending on isSentBySelf and makes the whole bubble clickable. setDataForView fills the static
 * fields and stores fileMsg. The two updateUIBySendStatus methods map the message's send status
 * onto the status icon, the ProgressView and the overlay. onClick handles two targets: the status
 * icon resumes or stops the upload, and the bubble opens the file preview.
 */
package com.android.gmacs.chat.view.card;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.activity.WChatFilePreviewActivity;
import com.android.gmacs.chat.business.MessageLogic;
import com.android.gmacs.chat.view.MsgLongClickAction;
import com.android.gmacs.utils.FileUtil;
import com.android.gmacs.widget.ProgressView;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMFileMsg;

import java.util.ArrayList;

public class IMFileMsgView extends IMMessageView {
    private TextView tvFileName, tvFileSize;
    private FrameLayout mFileBg;
    private RelativeLayout mFileIcon;
    private ProgressView mProgressView;
    /**
     * Set in setDataForView. updateUIBySendStatusWithAnimation and onClick read it, so they rely
     * on a prior binding.
     */
    private IMFileMsg fileMsg;
    /**
     * Fallback client index for the preview when chatVV is null; set through setClientIndex.
     */
    private int clientIndex;

    @Override
    public void setDataForView(IMMessage imMessage) {
        super.setDataForView(imMessage);
        // The base class is given the message before this null check, so only this view's own
        // fields are skipped on null.
        if (imMessage == null) {
            return;
        }
        fileMsg = (IMFileMsg) imMessage;
        String mimeType = fileMsg.format;
        // The icon is picked by MIME type, and unlisted types get the generic icon. With an empty
        // format the generic icon is used as well.
        if (!TextUtils.isEmpty(mimeType)) {
            switch (mimeType) {
                case "application/msword":
                case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                    mFileIcon.setBackgroundResource(R.drawable.wchat_ic_file_doc);
                    break;
                case "application/vnd.ms-excel":
                case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                    mFileIcon.setBackgroundResource(R.drawable.wchat_ic_file_xls);
                    break;
                case "application/vnd.ms-powerpoint":
                case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                    mFileIcon.setBackgroundResource(R.drawable.wchat_ic_file_ppt);
                    break;
                case "application/pdf":
                    mFileIcon.setBackgroundResource(R.drawable.wchat_ic_file_pdf);
                    break;
                case "text/plain":
                    mFileIcon.setBackgroundResource(R.drawable.wchat_ic_file_txt);
                    break;
                default:
                    mFileIcon.setBackgroundResource(R.drawable.wchat_ic_file_others);
                    break;
            }
        } else {
            mFileIcon.setBackgroundResource(R.drawable.wchat_ic_file_others);
        }
        tvFileName.setText(fileMsg.originalFileName);
        // The size is passed through FileUtil.formatFileSize rather than shown as raw bytes.
        tvFileSize.setText(FileUtil.formatFileSize(fileMsg.size));
    }

    @Override
    public void updateUIBySendStatusWithAnimation(IMMessage imMessage, final ImageView sendStatusView, ProgressBar bar) {
        // Adopts the newer message so the send status read below comes from it.
        if (imMessage != mIMMessage) {
            mIMMessage = imMessage;
        }
        // Only the sender's own bubble shows upload state. This reads the bound fileMsg, not the
        // incoming message.
        if(!fileMsg.message.isSentBySelf)
            return;
        if(mFileBg != null) {
            // This local shadows the field and is cast from the message just adopted, so the
            // progress figures come from the newest message.
            IMFileMsg fileMsg = (IMFileMsg) mIMMessage;
            // Status 2 shows the failed icon and hides the overlay. Status 1 shows the pause icon
            // and moves the bar toward sendProgress. Status 3 animates to the final percent and
            // hides the status icon. Any other value hides the icon and the overlay.
            switch (fileMsg.message.getSendStatus()) {
                case 2:
                    sendStatusView.setVisibility(View.VISIBLE);
                    sendStatusView.setImageResource(R.drawable.gmacs_ic_failed);
                    sendStatusView.setOnClickListener(this);
                    mFileBg.setVisibility(View.GONE);
                    mProgressView.setState(0);
                    break;
                case 1:
                    mFileBg.setVisibility(View.VISIBLE);
                    mProgressView.setState(1);
                    mProgressView.smoothToPercent(fileMsg.sendProgress, null);
                    // The first figure is size × sendProgress / 100 / 1024, printed with one decimal
                    // and followed by the formatted total. For example, size 2048 with sendProgress
                    // 100 gives "2.0".
                    tvFileSize.setText(String.format("%.1f", fileMsg.size * fileMsg.sendProgress / 100.0f / 1024.0f) + "/" + FileUtil.formatFileSize(fileMsg.size));
                    sendStatusView.setVisibility(View.VISIBLE);
                    sendStatusView.setImageResource(R.drawable.gmacs_ic_pause);
                    sendStatusView.setOnClickListener(this);
                    break;
                case 3:
                    // The overlay is hidden only when the animation ends, so the bar visibly
                    // reaches its final percent first.
                    mProgressView.smoothToPercent(fileMsg.sendProgress, new ProgressView.AnimListener() {
                        @Override
                        public void onAnimationFinish() {
                            mFileBg.setVisibility(View.GONE);
                        }
                    });
                    // Same formula as the sending case: sent kilobytes with one decimal, then the
                    // formatted total.
                    tvFileSize.setText(String.format("%.1f", fileMsg.size * fileMsg.sendProgress / 100.0f / 1024.0f) + "/" + FileUtil.formatFileSize(fileMsg.size));
                    sendStatusView.setVisibility(View.GONE);
                    break;
                default:
                    sendStatusView.setVisibility(View.GONE);
                    mProgressView.setState(0);
                    mFileBg.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void updateUIBySendStatus(ImageView sendStatusView, ProgressBar bar) {
        if (sendStatusView == null || mProgressView == null) {
            return;
        }
        IMFileMsg fileMsg = (IMFileMsg) mIMMessage;
        switch (fileMsg.message.getSendStatus()) {
            case 2:
                sendStatusView.setVisibility(View.VISIBLE);
                sendStatusView.setImageResource(R.drawable.gmacs_ic_failed);
                sendStatusView.setOnClickListener(this);
                mProgressView.setState(0);
                mFileBg.setVisibility(View.GONE);
                break;
            case 1:
                sendStatusView.setVisibility(View.VISIBLE);
                sendStatusView.setImageResource(R.drawable.gmacs_ic_pause);
                sendStatusView.setOnClickListener(this);
                mProgressView.setState(1);
                mProgressView.setPercent(fileMsg.sendProgress);
                mFileBg.setVisibility(View.VISIBLE);
                sendStatusView.setVisibility(View.VISIBLE);
                break;
            default:
                sendStatusView.setVisibility(View.GONE);
                mProgressView.setState(0);
                mFileBg.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The status icon carries the send_failed id. A failed message gets a fresh MessageLogic
        // upload listener and is resumed, a sending message is stopped, and in both cases the icon
        // is then redrawn.
        if (v.getId() == R.id.send_failed) {
            if (mIMMessage.message.isMsgSendFailed()) {
                fileMsg.setUploadListener(new MessageLogic(chatVV.getWChatClient()));
                chatVV.getWChatClient().getMessageManager().resumeSendingMessage(mIMMessage.message, null);
            } else if (mIMMessage.message.isMsgSending()) {
                chatVV.getWChatClient().getMessageManager().stopSendingMessage(mIMMessage.message);
            }
            // Passing null for the bar is harmless because this method never reads it.
            updateUIBySendStatus((ImageView) v, null);
        } else {
            // Only a tap on the bubble itself opens the preview. The client index comes from
            // chatVV when it exists, otherwise from the value stored by setClientIndex. The
            // receiver's user source is passed as a string.
            if (v == mContentView) {
                if (chatVV != null) {
                    int clientIndex = WChatClient.indexOf(chatVV.getWChatClient());
                    WChatFilePreviewActivity.startFilePreview(clientIndex, mContentView.getContext(), fileMsg, String.valueOf(fileMsg.message.mReceiverInfo.mUserSource));
                } else {
                    WChatFilePreviewActivity.startFilePreview(clientIndex, mContentView.getContext(), fileMsg, String.valueOf(fileMsg.message.mReceiverInfo.mUserSource));
                }
            }
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup parentView, int maxWidth) {
        if (isSentBySelf) {
            mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_right_file, parentView, false);
        } else {
            mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_left_file, parentView, false);
        }
        // The bubble is given the full maxWidth with wrap-content height.
        mContentView.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Routes bubble taps to the preview branch of onClick.
        mContentView.setOnClickListener(this);
        tvFileName = (TextView) mContentView.findViewById(R.id.tv_fileName);
        tvFileSize = (TextView) mContentView.findViewById(R.id.tv_fileSize);
        mFileBg = (FrameLayout) mContentView.findViewById(R.id.fl_msg_file_bg);
        mFileIcon = (RelativeLayout) mContentView.findViewById(R.id.rl_msg_file_icon);
        mProgressView = (ProgressView) mContentView.findViewById(R.id.pv_msg_file_bar);
        return mContentView;
    }

    @Override
    protected ArrayList<MsgLongClickAction> getLongClickActionArray() {
        // Uses the base class's default long-press actions for this message.
        return getDefault(mIMMessage);
    }

    public void setClientIndex(int clientIndex) {
        this.clientIndex = clientIndex;
    }
}
