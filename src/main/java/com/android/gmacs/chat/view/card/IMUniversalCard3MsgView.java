/*
 * Renders a chat card message with a title, a picture scaled to the bubble's width and a content
 * line, and opens a browser page when tapped. initView must run first: it picks a centered, right
 * or left layout from the placement flags, fixes the bubble width to maxWidth, caches the child
 * views and installs the click handler. setDataForView then fills those views from an
 * IMUniversalCard3Msg and sizes the image by its stored aspect ratio before Glide loads it. The
 * click handler reads mIMMessage when the tap happens, so it follows whichever message was bound
 * last.
 */
package com.android.gmacs.chat.view.card;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.chat.view.MsgLongClickAction;
import com.android.gmacs.utils.GmacsUiUtil;
import com.android.gmacs.widget.CornerTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMUniversalCard3Msg;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

/**
 * 带图片卡片消息
 */

public class IMUniversalCard3MsgView extends IMMessageView {
    private TextView tv_title;
    private ImageView iv_pic;
    private TextView tv_content;
    private ImageView mIvArrow;
    /**
     * Bubble width in pixels, saved by initView and used by setDataForView to derive the picture
     * width.
     */
    private int maxWidth;

    @Override
    public View initView(LayoutInflater layoutInflater, ViewGroup viewGroup, int maxWidth) {
        this.maxWidth = maxWidth;
        // Centered placement is checked before the sender side, so it wins when both flags are
        // set.
        if (isCenterShow) {
            mContentView = layoutInflater.inflate(R.layout.gmacs_universal_card3_center, viewGroup, false);
        } else if (isSentBySelf) {
            mContentView = layoutInflater.inflate(R.layout.gmacs_universal_card3_right, viewGroup, false);
        } else {
            mContentView = layoutInflater.inflate(R.layout.gmacs_universal_card3_left, viewGroup, false);
        }
        int maxLength = maxWidth;
        mContentView.setLayoutParams(new LinearLayout.LayoutParams(maxLength, LinearLayout.LayoutParams.WRAP_CONTENT));
        tv_title = mContentView.findViewById(R.id.tv_title);
        iv_pic = mContentView.findViewById(R.id.iv_pic);
        tv_content = mContentView.findViewById(R.id.tv_content);
        mIvArrow = mContentView.findViewById(R.id.iv_card_arrows);
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // The instanceof check is false for null or any other message type, so such a tap
                // only records the click.
                if(mIMMessage instanceof IMUniversalCard3Msg){
                    IMUniversalCard3Msg msg = (IMUniversalCard3Msg)mIMMessage;
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_url", msg.cardActionUrl);
                    bundle.putString("extra_title", msg.cardTitle);
                    GmacsUiUtil.startBrowserActivity(mContentView.getContext(), bundle);
                }
            }
        });
        return mContentView;
    }

    @Override
    public void setDataForView(IMMessage imMessage) {
        super.setDataForView(imMessage);
        // The cast throws ClassCastException if a message of another type is bound to this view.
        IMUniversalCard3Msg msg = (IMUniversalCard3Msg) imMessage;
        tv_title.setText(msg.cardTitle);
        tv_content.setText(msg.cardContent);
        // The picture fills the bubble minus its left and right padding.
        int imageWidth  = maxWidth - mContentView.getPaddingLeft() - mContentView.getPaddingRight();
        int imageHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
        if (msg.cardPictureWidth > 0) {
            // Keeps the picture's aspect ratio: imageWidth 600 with an 800x400 picture gives
            // 600*1.0*400/800 = 300. Float math avoids truncating before the division, and a zero
            // or negative width leaves WRAP_CONTENT instead of dividing by zero.
            imageHeight = (int) (imageWidth * 1.0f * msg.cardPictureHeight / msg.cardPictureWidth);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)iv_pic.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        iv_pic.setLayoutParams(layoutParams);

        int cornerRadius = mContentView.getContext().getResources()
                .getDimensionPixelOffset(R.dimen.message_list_card_message_corner);
        CornerTransform transformation = new CornerTransform(mContentView.getContext(), cornerRadius);
        transformation.setExceptCorner(false, false, true, true);
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(mContentView.getContext().getApplicationContext())
                .load(msg.cardPictureUrl)
                .placeholder(R.color.light_grey))
                .error(R.color.light_grey))
                .transform(transformation))
                .into(iv_pic);

        // INVISIBLE rather than GONE keeps the arrow's space, so the layout does not shift between
        // cards with and without an action URL.
        if (TextUtils.isEmpty(msg.cardActionUrl)) {
            mIvArrow.setVisibility(View.INVISIBLE);
        } else {
            mIvArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected ArrayList<MsgLongClickAction> getLongClickActionArray() {
        // Long-press offers the default action set for the currently bound message.
        return getDefault(mIMMessage);
    }
}
