/*
 * Serves cached web resources to a WebView as WebResourceResponse objects. WebCacheManager decides
 * whether the cache is valid, downloads files and opens cached copies. The synchronous path
 * downloads on the calling thread before it answers. The asynchronous path answers at once with
 * the read end of a pipe, and a ResourceWriter thread downloads the file and copies it into the
 * write end. Both paths answer straight from the cache when it is still valid, and both return
 * null when a step throws or no cache stream opens.
 */
package com.dortefen.android.hybrid;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.dortefen.android.web.webview.internal.WubaUri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * 加载本地资源（可异步，可同步）。
 *
 */
class ResourceLoader {

    private static final String TAG = "ResourceLoader";

    private static final String className = "com.dortefen.android.hybrid.ResourceLoader";

    /**
     * 同步方式取资源文件
     */
    public static WebResourceResponse loadSyncResource(final Context context, final WubaUri uri, final String mimeType) {
        HybridLogger.logDebug(TAG, "cacheResourceFile fullUrl=" + uri.toString());
        HybridManager.getInstance().writeLog(ResourceLoader.class, "start sync res load, uri=", uri);
        try {

            // Blocks until any needed download has finished, then opens the cached copy. The
            // caller supplies the mime type, and the encoding is always utf-8.
            if (!WebCacheManager.isCacheValid(uri)) {
                WebCacheManager.downloadResource(context, uri);
            }

            InputStream inputStream = WebCacheManager.openCacheStream(uri);
            if (inputStream != null) {
                return new WebResourceResponse(mimeType, "utf-8", inputStream);
            }

        } catch (Exception e) {
            HybridManager.getInstance().writeLog(ResourceLoader.class, "sync res load catch exception", Log.getStackTraceString(e));
            HybridLogger.logException(TAG, "cacheResourceFile exception" + uri.toString(), e);
        }
        return null;
    }

    /**
     * 异步方式取资源文件：缓存无效时通过管道边下载边返回
     */
    public static WebResourceResponse loadAsyncResource(final Context context, final WubaUri uri, final String mimeType) {

        try {
            if (!WebCacheManager.isCacheValid(uri)) {
                // curVer and rmsKey are read only for the debug log below.
                String curVer = WebCacheManager.getCacheVersion(uri);
                String rmsKey = WebCacheManager.getUrlWithoutQuery(uri);
                HybridLogger.logDebug(TAG, "web_native" + "asyncResLoad" + "curVer=" + curVer + "rmsKey=" + rmsKey);
                // The response is built on the pipe's read end before the download is done, so the
                // WebView can read bytes as ResourceWriter produces them.
                ParcelFileDescriptor[] pfd = ParcelFileDescriptor.createPipe();
                ParcelFileDescriptor readSide = pfd[0];
                ParcelFileDescriptor writeSide = pfd[1];
                // AutoCloseOutputStream closes the write descriptor when the stream is closed, and
                // that close is what gives the reader its end of stream.
                new ResourceWriter(context, uri, new ParcelFileDescriptor.AutoCloseOutputStream(writeSide)).start();

                // UNKNOWN_LENGTH lets the stream read until the pipe reports end of stream instead
                // of stopping at a fixed byte count.
                FileInputStream input = new AssetFileDescriptor(readSide, 0, AssetFileDescriptor.UNKNOWN_LENGTH).createInputStream();
                return new WebResourceResponse(mimeType, "utf-8", input);
            } else {

                // Valid cache: the stream is opened on the calling thread with no pipe or thread
                // involved.
                InputStream inputStream = WebCacheManager.openCacheStream(uri);
                if (inputStream != null) {
                    return new WebResourceResponse(mimeType, "utf-8", inputStream);
                }
            }
        } catch (Exception e) {
            HybridLogger.logException(TAG, "cacheResourceFile exception" + uri.toString(), e);
        }
        // 异常补救
        return null;

    }

    /**
     * Background thread that fills the cache and then pumps the cached file into the pipe. It owns
     * the output stream and closes it in the finally block, so a skipped or failed download ends
     * the response body instead of leaving the reader waiting.
     */
    private static class ResourceWriter extends Thread {

        /**
         * Held weakly so the thread does not keep the Context alive. If the Context has been
         * collected, no download runs and the pipe is only closed.
         */
        private final WeakReference<Context> contextRef;
        private final WubaUri uri;
        private final OutputStream output;

        ResourceWriter(Context context, WubaUri uri, OutputStream output) {
            this.contextRef = new WeakReference<>(context);
            this.uri = uri;
            this.output = output;
        }

        @Override
        public void run() {
            InputStream inputStream = null;
            try {
                if (contextRef.get() != null&& WebCacheManager.downloadResource(contextRef.get(), uri)) {
                    inputStream = WebCacheManager.openCacheStream(uri);
                    if (inputStream != null) {
                        byte[] buf = new byte[1024];
                        int len;
                        // Copies in chunks of at most 1024 bytes. read returns -1 at the end of
                        // the cached file, which ends the loop.
                        while ((len = inputStream.read(buf)) > 0) {
                            output.write(buf, 0, len);
                        }
                        output.flush();
                    }
                }
            } catch (Exception e) {
                HybridLogger.logException(getClass().getSimpleName(), "Exception transferring file", e);

            } finally {
                try {
                    if (inputStream != null)
                        inputStream.close();
                    if (output != null)
                        output.close();
                } catch (IOException e) {
                    HybridLogger.logException(getClass().getSimpleName(), "close error", e);
                }
            }
        }
    }
}
