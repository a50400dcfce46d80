// Working replacement for the upload SDK (com.dortefen.wos, not served): stores the file in the app's files folder under
// wos/, reporting the bytes written as progress, and answers the stored file's URL. Callbacks run on the main thread.
package com.dortefen.wos;

import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WUploadManager {

    public interface OnUploadListener {
        void onUploadFailed(String taskId, WError error);

        void onUploadSuccess(String taskId, WosUrl url);
    }

    public interface OnUploadProgressListener {
        void onUploadProgress(String taskId, long cur, long total);
    }

    public static class WosUrl {
        public final String url;

        public WosUrl(String url) {
            this.url = url;
        }
    }

    public static final int ERROR_NOT_INITIALIZED = 1;
    public static final int ERROR_IO = 2;

    private static final WUploadManager INSTANCE = new WUploadManager();
    private static String globalApiHost;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private File root;

    public static void setGlobalApiHost(String host) {
        globalApiHost = host;
    }

    public static WUploadManager get() {
        return INSTANCE;
    }

    public void init(Application application, boolean online) {
        root = new File(application.getFilesDir(), "wos");
    }

    /** Returns the task id at once; the upload runs on a worker thread. */
    public String uploadAsync(WFilePathInfo info, OnUploadListener listener, OnUploadProgressListener progressListener) {
        final String taskId = UUID.randomUUID().toString();
        executor.execute(() -> {
            if (root == null) {
                main.post(() -> listener.onUploadFailed(taskId, new WError(ERROR_NOT_INITIALIZED, "init was not called")));
                return;
            }
            File source = new File(info.localPath);
            File target = new File(new File(root, taskId), info.fileName == null ? source.getName() : info.fileName);
            try (InputStream in = new FileInputStream(source)) {
                target.getParentFile().mkdirs();
                long total = source.length();
                long done = 0;
                byte[] buffer = new byte[64 * 1024];
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        final long cur = done;
                        main.post(() -> progressListener.onUploadProgress(taskId, cur, total));
                    }
                }
                final WosUrl url = new WosUrl(Uri.fromFile(target).toString());
                main.post(() -> listener.onUploadSuccess(taskId, url));
            } catch (IOException e) {
                target.delete();
                main.post(() -> listener.onUploadFailed(taskId, new WError(ERROR_IO, e.toString())));
            }
        });
        return taskId;
    }
}
