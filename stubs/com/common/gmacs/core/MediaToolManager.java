// Working replacement for the IM SDK's media tool hooks: the video compressor the app hands in (com.common.gmacs, not served).
package com.common.gmacs.core;

public class MediaToolManager {
    private static VideoCompressProxy sProxy;

    public interface VideoCompressListener {
        void onError(int code);

        void onSuccess(String path);

        void onProgressChanged(int progress);
    }

    public interface VideoCompressProxy {
        void startCompress(String path, VideoCompressListener listener);

        void cancelCompress(String path, VideoCompressListener listener);
    }

    public static void setVideoCompressProxy(VideoCompressProxy proxy) {
        sProxy = proxy;
    }

    public static VideoCompressProxy getVideoCompressProxy() {
        return sProxy;
    }
}
