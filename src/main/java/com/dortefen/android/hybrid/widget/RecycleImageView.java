/*
 * ImageView subclass that only passes the layout inflation constructor through, adding no
 * behaviour.
 */
package com.dortefen.android.hybrid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecycleImageView extends ImageView {

    public RecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
