/*
 * Coordinates downloads through static state: taskDescriptors holds one TaskDescriptor per url,
 * with its request and its listeners keyed by certificate. start serves from the configured cache
 * when the request allows it. Otherwise it registers the listener, and only for the first request
 * of a url does it hand the task to the executor and, before Android O, start TaskGuardianService.
 * pause, unRegisterListener and cancel act on that descriptor. getDownloadState reads the
 * descriptor before falling back to DownloadInfoCache. init, run from the static initializer,
 * picks the executor, retry policy and cache, optionally by class name.
 */
package com.android.gmacs.downloader.resumable;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.android.gmacs.utils.ExecutorUtil;
import com.android.gmacs.utils.FileUtil;
import com.android.gmacs.utils.UIKitEnvi;
import com.common.gmacs.utils.GLog;
import com.common.gmacs.utils.StringUtil;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadRequestManager {
    private static Context context;

    /**
     * Replaced in init when the config names a retry policy class; retry delegates to whichever
     * instance is set.
     */
    public static IRetryPolicy retryPolicy = DefaultRetryPolicy.getInstance();

    /**
     * A concurrent map, so putIfAbsent in start gives exactly one winner per url when several
     * threads start the same download.
     */
    static ConcurrentHashMap<String, TaskDescriptor> taskDescriptors = new ConcurrentHashMap<>();

    private static String TAG = DownloadRequestManager.class.getSimpleName();

    /**
     * volatile so every thread sees the flag once the thread running init has set it.
     */
    private static volatile boolean initialized = false;

    private static IExecutor executor = DefaultExecutor.getInstance();

    private static ICache cache = DefaultCache.getInstance();

    static {
        // Runs when the class is first used, so this default config with the app's WChat/downloads
        // directory is applied before any other static method; a later init call returns at the
        // initialized check.
        init(new DownloaderConfig(FileUtil.getFileDir(UIKitEnvi.appContext, "WChat/downloads"), UIKitEnvi.appContext));
    }

    private DownloadRequestManager() {
    }

    /**
     * Returns the request's certificate when a download is started or joined. It returns null when
     * the request or its url is empty, or when the result came from cache; in that case the
     * listener gets onSuccess synchronously on the caller's thread.
     */
    public static String start(Request request, ResponseListener listener) {
        String certificate = null;

        // 合法性check
        if (null == request || TextUtils.isEmpty(request.url)) {
            return certificate;
        }

        // cache check
        if (request.mShouldCache) {
            Object object = cache.fetch(request.url);
            if (object != null) {
                GLog.i(TAG, "cache: " + object);
                if (listener != null) {
                    listener.onSuccess(object);
                }
                return certificate;
            }
        }
        certificate = request.getCertificate();

        //这里只控制对于相同url的请求。
        TaskDescriptor newDescriptor = new TaskDescriptor();
        newDescriptor.request = request;
        // putIfAbsent returns null only to the caller whose descriptor went in, so concurrent
        // starts for one url launch a single task and the others only attach their listener.
        TaskDescriptor taskDescriptor = taskDescriptors.putIfAbsent(request.url, newDescriptor);
        if (taskDescriptor == null) {
            GLog.i(TAG, "start " + request.url);
            // The descriptor now exists, so registerListener only clears its stop flag and adds
            // the listener.
            registerListener(certificate, request, listener);
            // getTask can return null, as FileRequest does when the file is already finished,
            // after it has dispatched the result itself.
            Task task = request.getTask();
            if (task != null) {
                executor.execute(task);
                // The guardian service is started only below Android O; tryToStopGuardianService
                // stops it under the same check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    context.startService(new Intent(context, TaskGuardianService.class));
                }
            }
        } else {
            // Joining a running url also clears its stop flag, so a pause that removed the last
            // listener is undone by a new start.
            registerListener(certificate, request, listener);
        }
        return certificate;
    }


    /**
     * 设置停止标志。certificate为空时停止整个url的下载；
     * 否则只移除对应的监听器，监听器全部移除后才停止。
     *
     * @param url         资源地址
     * @param certificate 标识
     */
    public static void pause(String url, String certificate) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The descriptor is not removed here; only its stop flag and its listeners change.
        final TaskDescriptor taskDescriptor = taskDescriptors.get(url);
        if (taskDescriptor != null) {
            if (TextUtils.isEmpty(certificate)) {
                taskDescriptor.setStop(true);
            } else {
                taskDescriptor.listeners.remove(certificate);
                if (taskDescriptor.listeners.isEmpty()) {
                    taskDescriptor.setStop(true);
                }
            }
        }
    }


    /**
     * 对于具有相同url的下载任务，直接删除，即便修改了名字，也会删除原有已经下载好的文件。
     *
     * @param url 资源的唯一标识
     */
    public static void cancel(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The descriptor is dropped first, so getDownloadState stops reporting loading for this
        // url and falls back to the stored record.
        taskDescriptors.remove(url);

        // The file path comes from the stored record, which may be loaded from sqlite or
        // SharedPreferences on a cache miss; the record itself is left in place.
        DownloadInfo downloadInfo = DownloadInfoCache.getInstance().getDownloadInfo(url);
        if (null != downloadInfo) {
            File file = new File(downloadInfo.filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 解除UI对数据层的监听。
     *
     * @param url url
     */
    public static void unRegisterListener(String url, String certificate) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        TaskDescriptor taskDescriptor = taskDescriptors.get(url);
        if (taskDescriptor != null && taskDescriptor.listeners.containsKey(certificate)) {
            // The certificate stays as a key with a null listener, so getDownloadState still
            // answers loading for it while the listener object is released.
            taskDescriptor.listeners.put(certificate, null);
        }
    }

    private static void registerListener(String certificate, Request request, ResponseListener listener) {
        if (request == null || TextUtils.isEmpty(request.url)) {
            return;
        }

        // start inserts the descriptor before calling here, so this branch is taken only if the
        // descriptor was removed in between, for example by cancel.
        TaskDescriptor taskDescriptor = taskDescriptors.get(request.url);
        if (taskDescriptor == null) {
            taskDescriptor = new TaskDescriptor();
            taskDescriptor.request = request;
            taskDescriptors.put(request.url, taskDescriptor);
        }
        taskDescriptor.setStop(false);
        // An empty certificate revives the task without adding a listener.
        if (TextUtils.isEmpty(certificate)) {
            return;
        }
        taskDescriptor.listeners.put(certificate, listener);
    }

    public static void retry(Request request) {
        GLog.i(TAG, "retry: " + request);
        retryPolicy.retry(request);
    }

    public interface DownloadingCacheClearedListener {
        void onDownloadingCacheCleared(final long cacheSize);
    }

    /**
     * Runs once; the flag is set last, so an exception thrown before it leaves initialization to
     * be attempted again. Named classes are created by reflection and need a public no-argument
     * constructor; on failure the stack trace is printed and the current default stays.
     */
    public static void init(DownloaderConfig downloaderConfig) {
        if (initialized) {
            return;
        }

        if (null == downloaderConfig) {
            throw new RuntimeException("please init downloader");
        }
        context = downloaderConfig.context.getApplicationContext();
        // FileRequest paths resolve against this directory, replacing its external-storage
        // default.
        FileRequest.DIR_PATH = downloaderConfig.downloadDir.getAbsolutePath();

        if (!TextUtils.isEmpty(downloaderConfig.executorName)){
            try {
                executor = (IExecutor)Class.forName(downloaderConfig.executorName).newInstance();
            } catch (Exception exception) {
                exception.printStackTrace();
                // 使用默认实现
                DefaultExecutor.getInstance().init(downloaderConfig.corePoolSize, downloaderConfig.maximumPoolSize, downloaderConfig.keepAliveTime, downloaderConfig.unit);
            }
        } else {
            // 使用默认实现
            DefaultExecutor.getInstance().init(downloaderConfig.corePoolSize, downloaderConfig.maximumPoolSize, downloaderConfig.keepAliveTime, downloaderConfig.unit);
        }

        if (!TextUtils.isEmpty(downloaderConfig.retryPolicyName)) {
            try {
                retryPolicy = (IRetryPolicy)Class.forName(downloaderConfig.retryPolicyName).newInstance();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(downloaderConfig.cacheName)){
            try {
                cache = (ICache)Class.forName(downloaderConfig.cacheName).newInstance();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        // 设置ByteArray Pool最大大小
        ByteArrayPool.getInstance().setMaxPoolSize(downloaderConfig.maximumPoolSize, 0);

        initialized = true;
    }

    /**
     * Returns loading only when a task exists and this certificate is among its listeners. It
     * returns null when a task exists without that certificate. With no task, it returns the saved
     * state for the url, or null if nothing is saved.
     */
    public static DownloadState getDownloadState(String url, String certificate) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        TaskDescriptor taskDescriptor = taskDescriptors.get(url);
        if (taskDescriptor != null) {
            //存在任务
            if (taskDescriptor.listeners.containsKey(certificate)) {
                return DownloadState.loading;
            } else {
                return null;
            }
        }
        DownloadInfo downloadInfo = DownloadInfoCache.getInstance().getDownloadInfo(url);
        return downloadInfo != null ? downloadInfo.state : null;
    }

    public static DownloadInfo queryDownloadInfoByUrl(String url) {
        DownloadInfo downloadInfo = DownloadDBHelper.getInstance().query(url, context);
        if (null != downloadInfo) {
            // 此时check下该下载请求对应的文件存在与否
            File file = new File(downloadInfo.filePath);
            // The saved length is replaced by the bytes on disk, or 0 if the file is gone, so a
            // resume starts from what actually exists.
            downloadInfo.currentLength = file.exists() ? file.length() : 0;
        }
        return downloadInfo;
    }


    /**
     * 已被废弃
     */
    @Deprecated
    public static String getFilePathByUrl(String url) {
        // The MD5 of the url is the name FileRequest uses when no file name is given, so this
        // finds files saved that way.
        return getFilePathByFileName(StringUtil.MD5(url));
    }

    /**
     * 获取已下载的文件的路径。
     * @param fileName 文件名
     * @return 文件的绝对路径，文件不存在时返回null。
     */
    public static String getFilePathByFileName(String fileName) {

        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        // Resolved against FileRequest.DIR_PATH as set by init.
        File file = new File(FileRequest.DIR_PATH, fileName);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    public static Context getContext() {
        return context;
    }

    public static void clearDownloadingCache(final DownloadingCacheClearedListener downloadingCacheClearedListener) {
        // DefaultCache is cleared synchronously on the caller's thread; file deletion then runs on
        // the IO executor.
        DefaultCache.getInstance().clearAll();
        ExecutorUtil.getIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File cacheDir = FileUtil.getFileDir(context, "WChat/downloads");
                if (cacheDir.exists() && cacheDir.isDirectory()) {
                    File[] fileList = cacheDir.listFiles();
                    if (fileList != null && fileList.length > 0) {
                        long cacheSize = 0;
                        int failCount = 0;
                        for (File file : fileList) {
                            // Sizes are summed before each delete attempt, so failed deletes still
                            // count: files of 10, 20 and 30 bytes with one failure report 60 and
                            // log 1 failure.
                            cacheSize += file.length();
                            if (!file.delete()) {
                                failCount++;
                            }
                        }
                        // In each branch a non-null listener is called on the UI thread; the
                        // missing-directory and empty-directory branches report 0.
                        if (downloadingCacheClearedListener != null) {
                            final long finalCacheSize = cacheSize;
                            ExecutorUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    downloadingCacheClearedListener.onDownloadingCacheCleared(finalCacheSize);
                                }
                            });
                        }
                        GLog.d("DownloadManager", "clearDownloadingCache: " + failCount + " files failed");
                    } else {
                        if (downloadingCacheClearedListener != null) {
                            ExecutorUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    downloadingCacheClearedListener.onDownloadingCacheCleared(0);
                                }
                            });
                        }
                    }
                } else {
                    if (downloadingCacheClearedListener != null) {
                        ExecutorUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                downloadingCacheClearedListener.onDownloadingCacheCleared(0);
                            }
                        });
                    }
                }
            }
        });
    }

    static void tryToStopGuardianService() {
        // Cleanup happens only once no url has a descriptor left; stopping the service mirrors the
        // version check used when start launched it.
        if (taskDescriptors.isEmpty()) {
            // 因为Service 守护线程退出，同时清空下ByteArrayPool
            ByteArrayPool.getInstance().clearPool();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                context.stopService(new Intent(context, TaskGuardianService.class));
            }
        }
    }
}
