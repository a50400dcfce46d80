/*
 * Base for cards that are a single TextView. initView inflates either a centered tip layout or a
 * side bubble, and setDataForView fills it with whatever text() returns. Subclasses usually
 * override only text() or onClick.
 */
package com.android.gmacs.chat.view.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.gmacs.R;
import com.common.gmacs.msg.IMMessage;

/**
 * A card drawn as one line of text in a bubble (voice, location, call and tip messages).
 */
abstract class IMBubbleTextView extends IMMessageView {
    protected TextView mTextView;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup parent, int maxWidth) {
        // Centered rows take the tip layout and keep its own look. Other rows get a bubble whose
        // background depends on whether the message was sent by this user.
        mContentView = inflater.inflate(isCenterShow ? R.layout.gmacs_adapter_msg_content_tip : R.layout.gmacs_adapter_msg_content_bubble, parent, false);
        // The cast requires the root of both layouts to be a TextView.
        mTextView = (TextView) mContentView;
        if (!isCenterShow) mTextView.setBackgroundResource(isSentBySelf ? R.drawable.gmacs_bg_msg_right_white : R.drawable.gmacs_bg_msg_left);
        mTextView.setMaxWidth(maxWidth);
        // The touch listener records where the press landed, so the long-press menu opens at that
        // point.
        mContentView.setOnClickListener(this);
        mContentView.setOnTouchListener(onTouchListener);
        return mContentView;
    }

    @Override
    public void setDataForView(IMMessage imMessage) {
        super.setDataForView(imMessage);
        mTextView.setText(text(imMessage));
    }

    /**
     * Default line is the message's plain text; subclasses override this to add details.
     */
    protected CharSequence text(IMMessage imMessage) {
        return imMessage.getPlainText();
    }
}
