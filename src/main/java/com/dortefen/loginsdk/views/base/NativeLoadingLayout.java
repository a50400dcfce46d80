package com.dortefen.loginsdk.views.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The loading cover of the login dialog (its spinner is in the layout).
 */
public class NativeLoadingLayout extends FrameLayout {
    public NativeLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
