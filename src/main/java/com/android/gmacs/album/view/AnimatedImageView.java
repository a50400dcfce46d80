package com.android.gmacs.album.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.gmacs.widget.NetworkImageView;

/**
 * An image of the album: loads the local copy when there is one, else the url.
 */
public class AnimatedImageView extends NetworkImageView {
    public AnimatedImageView(Context context) {
        super(context);
    }

    public AnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The thumbnail size (0 when unknown) is the size the image is asked for.
     */
    public void setImageUrl(int thumbnailWidth, int thumbnailHeight, String url, String localPath) {
        setViewWidth(thumbnailWidth).setViewHeight(thumbnailHeight);
        setImageUrl(TextUtils.isEmpty(localPath) ? url : localPath);
    }
}
