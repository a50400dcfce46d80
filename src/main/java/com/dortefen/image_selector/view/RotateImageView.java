package com.dortefen.image_selector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that turns to follow the device orientation.
 */
public class RotateImageView extends ImageView {

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns the view to degree, animating from its current angle.
     */
    public void setDegreeAnimation(int degree) {
        animate().rotation(degree).setDuration(200).start();
    }
}
