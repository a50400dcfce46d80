package com.android.gmacs.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * Image view that loads a url (or a local path) through Glide, with a default image while loading
 * and an error image on failure.
 */
public class NetworkImageView extends AppCompatImageView {
    /** Pixel size that list avatars and thumbnails are asked for. */
    public static final int IMG_RESIZE = 200;
    private int defaultImageResId, errorImageResId, viewWidth, viewHeight;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView setDefaultImageResId(int resId) {
        defaultImageResId = resId;
        return this;
    }

    public NetworkImageView setErrorImageResId(int resId) {
        errorImageResId = resId;
        return this;
    }

    public NetworkImageView setViewWidth(int width) {
        viewWidth = width;
        return this;
    }

    public NetworkImageView setViewHeight(int height) {
        viewHeight = height;
        return this;
    }

    public void setImageUrl(String url) {
        if (defaultImageResId != 0) setImageResource(defaultImageResId);
        if (TextUtils.isEmpty(url)) {
            if (errorImageResId != 0) setImageResource(errorImageResId);
            return;
        }
        try {
            RequestBuilder<?> request = Glide.with(this).load(url);
            if (defaultImageResId != 0) request = request.placeholder(defaultImageResId);
            if (errorImageResId != 0) request = request.error(errorImageResId);
            if (viewWidth > 0 && viewHeight > 0) request = request.override(viewWidth, viewHeight);
            request.into(this);
        } catch (IllegalArgumentException destroyedHost) {
            // The screen is gone; nothing to load into.
        }
    }

    /** A group's avatar: the first member avatar that is set. */
    public void setImageUrls(String[] urls) {
        String first = null;
        if (urls != null) {
            for (String u : urls) {
                if (!TextUtils.isEmpty(u)) {
                    first = u;
                    break;
                }
            }
        }
        setImageUrl(first);
    }
}
