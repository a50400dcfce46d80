/*
 * Footer that inflates the chat list header layout into itself with a fixed height, and lets
 * callers hide or show only the inner content view while the inflated container keeps that height.
 */
package com.android.gmacs.chat.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.gmacs.R;

public class LoadMoreFooter extends LinearLayout {
    private View content;
    public LoadMoreFooter(Context context) {
        super(context);
        initView(context);
    }

    public LoadMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflated with this as parent but not attached, so the layout params are built as
     * LinearLayout.LayoutParams and survive addView, which makes the cast valid; the height is
     * then overridden from max_loading_progress_bar_height. content is looked up after addView
     * because findViewById only searches attached children.
     */
    private void initView(Context context) {
        RelativeLayout headerView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.wchat_chat_listview_header, this, false);
        addView(headerView);
        headerView.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams layoutParams = (LayoutParams) headerView.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.max_loading_progress_bar_height);
        headerView.setLayoutParams(layoutParams);
        content = findViewById(R.id.wchat_chat_listview_header_content);
    }

    /**
     * GONE makes the content take no space inside the fixed-height container.
     */
    public void hide() {
        content.setVisibility(View.GONE);
    }

    public void show() {
        content.setVisibility(View.VISIBLE);
    }
}
