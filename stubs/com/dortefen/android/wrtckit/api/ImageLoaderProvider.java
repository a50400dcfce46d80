// Plain stand-in for the call kit's avatar loader hook (com.dortefen.android.wrtckit; only one file of the kit is in the tree, and no call device runs here).
package com.dortefen.android.wrtckit.api;

import android.graphics.Bitmap;

public interface ImageLoaderProvider {
    interface ImageListener {
        void onResponse(Bitmap bitmap, boolean isImmediate);

        void onError();
    }

    void loadImage(String url, ImageListener listener);
}
