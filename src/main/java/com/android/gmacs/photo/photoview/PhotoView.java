package com.android.gmacs.photo.photoview;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

/**
 * A zoomable picture of the album browser: loads the local file when there is one, else the url,
 * at the given thumbnail size (0 when unknown).
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {
    public PhotoView(Context context) {
        super(context);
    }

    public void setImageUrl(int thumbnailWidth, int thumbnailHeight, String url, String localPath) {
        String source = TextUtils.isEmpty(localPath) ? url : localPath;
        if (TextUtils.isEmpty(source)) return;
        if (thumbnailWidth > 0 && thumbnailHeight > 0) {
            Glide.with(this).load(source).override(thumbnailWidth, thumbnailHeight).into(this);
        } else {
            Glide.with(this).load(source).into(this);
        }
    }
}
