package com.dortefen.loginsdk.login.loader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the banner picture of the finance login pages; offline the view keeps what it shows.
 */
public class AdImageLoader {
    private ImageView target;

    public void load(ImageView imageView, String url, boolean networkAvailable) {
        if (networkAvailable && imageView != null) {
            target = imageView;
            Glide.with(imageView.getContext().getApplicationContext()).load(url).into(imageView);
        }
    }

    public void quit() {
        if (target != null) {
            Glide.with(target.getContext().getApplicationContext()).clear(target);
            target = null;
        }
    }
}
