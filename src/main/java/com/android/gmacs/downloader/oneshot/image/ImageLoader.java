/*
 * Loads a bitmap for a url or a local path and keeps every decoded one in an in-memory map keyed
 * by the exact url string. get looks in the map first. On a hit it calls the listener at once on
 * the caller's thread with isImmediate true and returns the container. On a miss the load runs on
 * the shared IO executor. A decoded bitmap is stored in the map, then the listener hears on the
 * main thread with isImmediate false, or gets an error instead.
 */
package com.android.gmacs.downloader.oneshot.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.gmacs.downloader.oneshot.RequestManager;
import com.android.gmacs.downloader.oneshot.VolleyError;
import com.android.gmacs.utils.ExecutorUtil;

import java.io.InputStream;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads an image from a url or a local path into a bitmap, keeping the ones already loaded.
 */
public class ImageLoader {
    private final HashMap<String, Bitmap> cache = new HashMap<>();

    public interface ImageListener {
        void onResponse(ImageContainer response, boolean isImmediate);

        void onErrorResponse(VolleyError error);
    }

    public static class ImageContainer {
        private final Bitmap bitmap;

        ImageContainer(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    public ImageContainer get(final String url, final ImageListener listener) {
        Bitmap cached;
        // The map is also written from IO threads, so every read and write holds its lock.
        synchronized (cache) {
            cached = cache.get(url);
        }
        if (cached != null) {
            ImageContainer c = new ImageContainer(cached);
            listener.onResponse(c, true);
            return c;
        }
        ExecutorUtil.getIOExecutor().execute(() -> {
            Bitmap bitmap = null;
            String error = "no image";
            try {
                if (url.startsWith("http")) {
                    try (Response r = RequestManager.getInstance().client().newCall(new Request.Builder().url(url).build()).execute();
                         InputStream in = r.body().byteStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } else {
                    bitmap = BitmapFactory.decodeFile(url.replace("file://", ""));
                }
            } catch (Exception e) {
                // String.valueOf turns a null message into "null". When decoding only yields null
                // without throwing, the message stays "no image".
                error = String.valueOf(e.getMessage());
            }
            final Bitmap result = bitmap;
            final String message = error;
            if (result != null) {
                synchronized (cache) {
                    cache.put(url, result);
                }
            }
            ExecutorUtil.runOnUiThread(() -> {
                if (result != null) listener.onResponse(new ImageContainer(result), false);
                else listener.onErrorResponse(new VolleyError(message));
            });
        });
        // Null here means the image will arrive only through the listener.
        return null;
    }
}
