/*
 * Draws title, text and optional picture of a universal card and opens its action URL in the
 * in-app browser on tap. The layout is chosen by centering and side before any binding.
 * setDataForView fills the three views found in initView, and onClick reads the card bound last.
 */
package com.android.gmacs.chat.view.card;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.utils.GmacsUiUtil;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMUniversalCard1Msg;

/**
 * Universal card 1 (and 2 and 4): title, text and picture; a tap opens its page.
 */
public class IMUniversalCard1MsgView extends IMMessageView {
    private TextView mTitle, mContent;
    private NetworkImageView mPicture;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup parent, int maxWidth) {
        // Uses the universal-card-3 layouts: one for centered rows, one for own messages and one
        // for received messages.
        mContentView = inflater.inflate(isCenterShow ? R.layout.gmacs_universal_card3_center
                : isSentBySelf ? R.layout.gmacs_universal_card3_right : R.layout.gmacs_universal_card3_left, parent, false);
        // All three layouts must contain these ids, or the later set calls fail on a null view.
        mTitle = mContentView.findViewById(R.id.tv_title);
        mContent = mContentView.findViewById(R.id.tv_content);
        mPicture = mContentView.findViewById(R.id.iv_pic);
        mContentView.setOnClickListener(this);
        mContentView.setOnTouchListener(onTouchListener);
        return mContentView;
    }

    @Override
    public void setDataForView(IMMessage imMessage) {
        super.setDataForView(imMessage);
        IMUniversalCard1Msg card = (IMUniversalCard1Msg) imMessage;
        mTitle.setText(card.cardTitle);
        mContent.setText(card.cardContent);
        // An empty picture URL hides the picture view; the loader is still given the URL.
        mPicture.setVisibility(TextUtils.isEmpty(card.cardPictureUrl) ? View.GONE : View.VISIBLE);
        mPicture.setDefaultImageResId(R.drawable.wchat_universal_card_img_default).setErrorImageResId(R.drawable.wchat_universal_card_img_default)
                .setImageUrl(card.cardPictureUrl);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        IMUniversalCard1Msg card = (IMUniversalCard1Msg) mIMMessage;
        // Without an action URL a tap only does the tracking in super.
        if (TextUtils.isEmpty(card.cardActionUrl)) return;
        Bundle bundle = new Bundle();
        // The browser reads the page address and title under these keys.
        bundle.putString("extra_url", card.cardActionUrl);
        bundle.putString("extra_title", card.cardTitle);
        GmacsUiUtil.startBrowserActivity(v.getContext(), bundle);
    }
}
