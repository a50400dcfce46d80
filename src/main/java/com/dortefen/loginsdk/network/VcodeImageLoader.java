/*
 * Fetches the captcha picture from the passport host's /vcode/image path, with the key and scene
 * as query parameters. The request runs asynchronously on the SDK's OkHttp client, and the
 * received bytes are decoded into a Bitmap. The returned Call lets the caller cancel.
 */
package com.dortefen.loginsdk.network;

import android.graphics.BitmapFactory;

import com.dortefen.loginsdk.task.callback.ICallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the picture of a login captcha. The callback gets the Bitmap, or null when the picture
 * could not be had, on the loading thread.
 */
public final class VcodeImageLoader {
    private VcodeImageLoader() {
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Call load(String vcodeKey, String scene, final ICallback callback) {
        HttpUrl url = HttpUrl.get(NetworkConfig.url("/vcode/image")).newBuilder()
                .addQueryParameter("vcodekey", vcodeKey).addQueryParameter("scene", scene).build();
        Call call = NetworkConfig.client().newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.call(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the response on every path, including the early return
                // below.
                try (Response r = response) {
                    byte[] bytes;
                    try {
                        bytes = r.body().bytes();
                    } catch (IOException e) {
                        callback.call(null);
                        return;
                    }
                    // A non-2xx answer yields null even though its body was read, and
                    // BitmapFactory returns null for bytes it cannot decode, so any failure, a
                    // cancelled call included, reaches the callback as null.
                    callback.call(r.isSuccessful() ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null);
                }
            }
        });
        return call;
    }
}
