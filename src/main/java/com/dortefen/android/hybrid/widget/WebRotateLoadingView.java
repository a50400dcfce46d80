package com.dortefen.android.hybrid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Loading cover with a turning spinner (layout hybrid_common_web_progress_layout).
 */
public class WebRotateLoadingView extends FrameLayout {

    public WebRotateLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
