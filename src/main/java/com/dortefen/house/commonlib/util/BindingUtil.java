/*
 * Static helpers that push a value into a view: an adapter into a RecyclerView, a URL or drawable
 * resource into an ImageView, and a color resource into a TextView.
 */
package com.dortefen.house.commonlib.util;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class BindingUtil {

    public static void setRecycleViewAdapter(RecyclerView recyclerView,
                                             RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null or empty URL does nothing, so the view keeps whatever image it already had.
     */
    public static void setImageUrl(ImageView view, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageUtils.INSTANCE.loadImage(view, Uri.parse(imageUrl),
                    0, true);
        }
    }

    public static void onImageRes(ImageView view, int imageRes) {
        view.setImageResource(imageRes);
    }

    /**
     * textColorId is a color resource id, not a color value; it is resolved against the view's own
     * Context.
     */
    public static void setTextColor(TextView textView, int textColorId) {
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), textColorId));
    }
}
