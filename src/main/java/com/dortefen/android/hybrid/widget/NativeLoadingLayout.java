package com.dortefen.android.hybrid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.android.hybrid.R;

/**
 * Full-page loading cover with a spinner and a line of text (layout hybrid_frame_web_progress_layout).
 */
public class NativeLoadingLayout extends FrameLayout {

    public NativeLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView getTitleTextView() {
        return findViewById(R.id.hybrid_native_loading_text);
    }
}
