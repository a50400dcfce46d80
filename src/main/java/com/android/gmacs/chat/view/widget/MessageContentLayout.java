package com.android.gmacs.chat.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A chat row. While multi-select shows check boxes, the row takes every touch, so a tap selects
 * the message instead of acting on its card.
 */
public class MessageContentLayout extends LinearLayout {
    private boolean checkBoxVisible;

    public MessageContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMsgCheckBoxVisible(boolean visible) {
        checkBoxVisible = visible;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return checkBoxVisible || super.onInterceptTouchEvent(ev);
    }
}
