/*
 * Renders a batch-forward card message: initView inflates the bubble and installs its click
 * handler, and setDataForView fills in the title and up to four one-line previews. A click goes to
 * an injected OnBatchForwardCardClick if one is set, or else opens BatchForwardMsgViewerActivity.
 * The activity's extras come first from queryParams, then from jsonMsgs, and otherwise from the
 * wrapping message's sender and receiver fields. The setters can be called any time before a
 * click, because the listener reads the fields only when it fires.
 */
package com.android.gmacs.chat.view.card;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.bean.BatchForwardQueryParams;
import com.android.gmacs.chat.view.MsgLongClickAction;
import com.android.gmacs.forward.activity.BatchForwardMsgViewerActivity;
import com.android.gmacs.utils.SerMap;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMBatchForwardCardMsg;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IMBatchForwardCardView extends IMMessageView {
    private TextView mTitle;
    private TextView mContent;
    /**
     * Saved by initView so that setDataForView can work out the preview width, so initView must
     * run first.
     */
    private int mMaxWidth;

    private OnBatchForwardCardClick onBatchForwardCardClick;
    private BatchForwardQueryParams queryParams;
    private List<String> jsonMsgs;

    @Override
    public View initView(final LayoutInflater inflater, ViewGroup parent, int maxWidth) {
        mContentView = inflater.inflate(R.layout.wchat_adapter_msg_content_batch_forward, parent, false);
        // isSentBySelf is read here at inflation, so it must be set before initView runs for the
        // right or left bubble to be chosen.
        if(isSentBySelf) {
            mContentView.setBackgroundResource(R.drawable.gmacs_bg_msg_right_white);
        }else {
            mContentView.setBackgroundResource(R.drawable.gmacs_bg_msg_left);
        }
        // The bubble is fixed at maxWidth whatever the text length, which keeps the preview width
        // computed later consistent.
        mContentView.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

        mTitle = (TextView) mContentView.findViewById(R.id.tv_card_content_title);
        mContent = (TextView) mContentView.findViewById(R.id.tv_card_content);
        mMaxWidth = maxWidth;

        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                if(onBatchForwardCardClick != null){
                    onBatchForwardCardClick.onClick(v);
                }else {
                    //跳转Activity
                    Intent intent = new Intent(mContentView.getContext(), BatchForwardMsgViewerActivity.class);
                    // queryParams takes priority; jsonMsgs is used only when queryParams is null,
                    // and the outer message's fields only when both are null.
                    if(queryParams != null){//指定q参数，优先用q参数
                        intent.putExtra("senderid", queryParams.getSenderId());
                        intent.putExtra("sendersource", queryParams.getSenderSource());
                        intent.putExtra("receiverid", queryParams.getReceiverId());
                        intent.putExtra("receiversource", queryParams.getReceiverSource());
                        intent.putExtra("msgid", queryParams.getMsgId());
                    }else if(jsonMsgs != null){
                        // The cast needs the runtime list passed to setJsonMsgs to be an
                        // ArrayList.
                        intent.putStringArrayListExtra("batchForwardMsgs", (ArrayList<String>) jsonMsgs);
                    }else {//未指定q参数，直接用外层消息的收发方字段
                        intent.putExtra("senderid", mIMMessage.message.mSenderInfo.mUserId);
                        intent.putExtra("sendersource", mIMMessage.message.mSenderInfo.mUserSource);
                        intent.putExtra("receiverid", mIMMessage.message.mReceiverInfo.mUserId);
                        intent.putExtra("receiversource", mIMMessage.message.mReceiverInfo.mUserSource);
                        intent.putExtra("msgid", mIMMessage.message.mMsgId);
                    }
                    // These extras are added in every branch, and the casts assume the bound
                    // message is an IMBatchForwardCardMsg.
                    intent.putExtra("msgids", ((IMBatchForwardCardMsg) mIMMessage).msgIds);
                    intent.putExtra("title", ((IMBatchForwardCardMsg) mIMMessage).mTitle);
                    // The sender/receiver id map goes through a raw HashMap cast before being
                    // wrapped in SerMap.
                    intent.putExtra("msgsendrecvmap", new SerMap((HashMap)((IMBatchForwardCardMsg) mIMMessage).msgSenderReceiverIds));
                    if (chatVV != null) {
                        // clientIndex is left out when there is no chatVV, so the activity gets no
                        // client index in that case.
                        intent.putExtra("clientIndex", WChatClient.indexOf(chatVV.getWChatClient()));
                    }
                    mContentView.getContext().startActivity(intent);
                }
            }
        });
        return mContentView;
    }

    @Override
    public void setDataForView(IMMessage msg) {
        super.setDataForView(msg);
        IMBatchForwardCardMsg imBatchForwardCardMsg = (IMBatchForwardCardMsg) msg;
        mTitle.setText(imBatchForwardCardMsg.mTitle);

        List<IMBatchForwardCardMsg.MsgSummary> msgList = imBatchForwardCardMsg.mMsgSummaryList;
        // With a null or empty summary list, mContent is cleared.
        if (msgList != null && msgList.size() > 0) {
            // 计算消息预览的文字的最大宽度
            int maxWidth = (int) (mMaxWidth - mContent.getResources().getDimension(R.dimen.forward_card_margin_left) - mContent.getResources().getDimension(R.dimen.forward_card_margin_right));
            StringBuilder builder = new StringBuilder();
            // Only the first four summaries show: with six summaries, i runs from 0 to 3.
            for (int i = 0; i < msgList.size() && i < 4/* 只显示4条消息 */; i++) {
                // Each preview line is "senderName:plainText".
                CharSequence detailMessage = msgList.get(i).getSenderName() + ":" +
                        msgList.get(i).getIMMessage().getPlainText();
                // Each line is cut to maxWidth pixels using the content paint, with an ellipsis at
                // the end, so that a long message does not wrap.
                detailMessage = TextUtils.ellipsize(detailMessage, //文字太长消息太多，限制TextView宽度
                        mContent.getPaint(),
                        maxWidth,
                        TextUtils.TruncateAt.END);
                builder.append(detailMessage);
                // Separators go between lines only: with two summaries, min is 2, so a newline
                // follows i=0 and there is no trailing newline.
                if (i != Math.min(msgList.size(), 4) - 1) {
                    builder.append(System.getProperty("line.separator"));//显示为换行
                }
            }
            mContent.setText(builder);
        } else {
            mContent.setText("");
        }
    }

    @Override
    protected ArrayList<MsgLongClickAction> getLongClickActionArray() {
        // The long-press menu has only the default actions for this message type.
        ArrayList<MsgLongClickAction> actions = new ArrayList<>();
        actions.addAll(getDefault(mIMMessage));
        return actions;
    }

    /**
     * A non-null listener replaces the activity launch completely, so none of the extras are
     * built.
     */
    public void setBatchForwardCardClick(OnBatchForwardCardClick onBatchForwardCardClick) {
        this.onBatchForwardCardClick = onBatchForwardCardClick;
    }

    public void setQueryParams(BatchForwardQueryParams querryParams) {
        this.queryParams = querryParams;
    }

    public void setJsonMsgs(List<String> jsonMsgs) {
        this.jsonMsgs = jsonMsgs;
    }

    /**
     * Receives the clicked bubble view.
     */
    public interface OnBatchForwardCardClick{
        void onClick(View view);
    }
}
