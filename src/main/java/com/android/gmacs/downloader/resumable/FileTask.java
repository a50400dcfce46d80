/*
 * Downloads a URL into a file under FileRequest.DIR_PATH. When the known total length is larger
 * than the file already on disk, it resumes from the file's length with a Range header. run builds
 * or reuses a DownloadInfo for the URL and calls executeRequest; executeRequest chooses between
 * finishing, resuming and restarting, and saveFile streams the body through callbacks that update
 * the same DownloadInfo. That shared record is changed on the worker thread and posted by
 * dispatchResponse to the UI thread. A stop flag on the URL's TaskDescriptor is polled before each
 * attempt, after the response code arrives, and on every written chunk.
 */
package com.android.gmacs.downloader.resumable;

import android.content.Context;
import android.os.PowerManager;

import com.android.gmacs.utils.ExecutorUtil;
import com.common.gmacs.utils.CloseUtil;
import com.common.gmacs.utils.GLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class FileTask extends Task {
    private FileRequest request;
    private File file;
    /**
     * Progress record shared with the cache and with UI-thread dispatch; run sets it, so
     * executeRequest, checkInterrupted and saveFile depend on run having been called first.
     */
    private DownloadInfo info;

    public FileTask(FileRequest request) {
        this.request = request;
        isHuge = true;
    }

    @Override
    public void run() {
        // Creates the download directory if it is missing, so the FileOutputStream in saveFile has
        // a parent folder to open the file in.
        File filePath = new File(FileRequest.DIR_PATH);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        file = new File(filePath, request.fileName);
        // A cached record for this URL is reused unchanged, so its totalLength and currentLength
        // from an earlier run drive the resume decision in executeRequest.
        info = DownloadInfoCache.getInstance().getDownloadInfo(request.url);
        if (info == null) {
            info = new DownloadInfo();
            info.url = request.url;
            info.fileName = request.fileName;
            info.filePath = request.getFilePath();
            // For a new record, a leftover file gets its expected size from a separate request; if
            // that yields 0 or -1, executeRequest will not resume and deletes the file.
            if (file.exists()) {
                long totalLength = getTotalLength(request.url);
                info.totalLength = totalLength;
                info.currentLength = file.length();
            }
            DownloadInfoCache.getInstance().putDownloadInfo(request.url, info);
        }
        info.state = DownloadState.loading;
        // Each pass makes one attempt. A normal return ends the task whatever the outcome, while
        // an exception raises retryCount, so the third failing attempt reports NET_ERROR. A stop
        // seen here ends the loop with state paused.
        while (!checkInterrupted()) {
            try {
                executeRequest();
            } catch (Exception e) {
                e.printStackTrace();
                retryCount++;
                if (retryCount >= 3) {
                    info.state = DownloadState.failed;
                    info.responseCode = Task.NET_ERROR;
                    info.description = e.getMessage();
                    dispatchResponse(info, true);
                    return;
                }
                continue;
            }
            return;
        }
    }

    /**
     * 获取文件总大小
     */
    public long getTotalLength(String url) {
        // Stays 0 for any non-200 response or exception; getContentLength returns -1 when the
        // server sends no length, and that -1 is returned as is.
        long totalLength = 0;
        HttpURLConnection httpURLConnection = null;
        try {
            URL curUrl = new URL(url);
            httpURLConnection = (HttpURLConnection) curUrl.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(5 * 1000);
            httpURLConnection.setRequestProperty("Accept-Charset", request.charset);
            // Identity encoding asks for an uncompressed body, so Content-Length matches the
            // number of bytes that end up on disk.
            httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
            if (request.httpRequestHeader != null) {
                setHeader(httpURLConnection, request.httpRequestHeader);
            }
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                totalLength = httpURLConnection.getContentLength();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        GLog.i(TAG, "getTotalLength totalLength: " + totalLength);
        return totalLength;
    }

    /**
     * Returns true once the descriptor for this URL is flagged stop. It then marks info paused,
     * caches it and removes the descriptor, so any later call finds no descriptor and returns
     * false.
     */
    private boolean checkInterrupted() {
        TaskDescriptor taskDescriptor = DownloadRequestManager.taskDescriptors.get(request.url);
        if (taskDescriptor != null && taskDescriptor.isStop()) {
            info.state = DownloadState.paused;
            DownloadInfoCache.getInstance().putDownloadInfo(request.url, info);
            DownloadRequestManager.taskDescriptors.remove(request.url);
            return true;
        }
        return false;
    }

    private void executeRequest() throws Exception {
        // Example: with totalLength 1000 and 400 bytes on disk, the download resumes with Range
        // bytes=400-. With 1000 or more bytes on disk it is reported finished without a request.
        // An unknown total of 0 or -1 always restarts from empty.
        boolean isResume = false;
        if (file.exists() && info.totalLength > 0) {
            long fileLength = file.length();
            if (fileLength < info.totalLength) {
                isResume = true;
            } else if (fileLength >= info.totalLength) {
                info.state = DownloadState.finished;
                info.currentLength = fileLength;
                dispatchResponse(info, true);
                return;
            }
        }
        if (!isResume) {
            // Removes any partial or stale file so the download starts at byte 0.
            file.delete();
        }
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        try {
            httpURLConnection = openConnection(request);
            if (httpURLConnection == null) {
                return;
            }
            if (isResume) {
                GLog.i(TAG, "isResume");
                // Set before getResponseCode, which is the call that sends a GET request.
                httpURLConnection.setRequestProperty("Range", "bytes=" + file.length() + "-");
            }
            int responseCode = httpURLConnection.getResponseCode();
            GLog.i(TAG, "downloadNewFile responseCode: " + responseCode);
            // A stop requested while the headers were awaited abandons this response; the finally
            // block still disconnects.
            if (checkInterrupted()) {
                return;
            }
            info.responseCode = responseCode;
            info.description = httpURLConnection.getResponseMessage();
            // A 200 carries the whole file, either as a fresh download or because the server
            // ignored Range, so progress resets to 0 and the file is deleted before writing from
            // the start.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                long contentLength = httpURLConnection.getContentLength();
                info.currentLength = 0;
                info.totalLength = contentLength;
                info.fileName = request.fileName;
                info.filePath = request.getFilePath();
                info.url = request.url;
                info.state = DownloadState.loading;
                dispatchResponse(info, true);
                file.delete();
                inputStream = httpURLConnection.getInputStream();
                saveFile(inputStream);
            } else if (isResume && responseCode == HttpURLConnection.HTTP_PARTIAL) {
                info.state = DownloadState.loading;
                info.currentLength = file.length();
                dispatchResponse(info, true);
                long contentLength = httpURLConnection.getContentLength();
                contentLength += info.currentLength;
                if (info.totalLength == contentLength) {
                    inputStream = httpURLConnection.getInputStream();
                    saveFile(inputStream);
                } else {
                    file.delete();
                    throw new RuntimeException("恢复下载失败，两次请求的文件大小不相等。 pre total length: " + info.totalLength + " current total length:" + contentLength);
                }
            } else {
                // Any other code, including a 206 that was not asked for, marks the download
                // failed without throwing, so run makes no further attempt.
                info.state = DownloadState.failed;
                dispatchResponse(info, true);
            }
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            if (inputStream != null) {
                CloseUtil.closeQuietly(inputStream);
            }
        }
    }

    /**
     * Appends the body to the file while a partial wake lock, capped at ten minutes, keeps the CPU
     * awake; the finally block closes the stream and releases the lock if it is still held.
     */
    private void saveFile(final InputStream inputStream) throws Exception {
        PowerManager.WakeLock wl = null;
        FileOutputStream outputStream = null;
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
                wl.acquire(10 * 60 * 1000L /*10 minutes*/);
            }
            // Append mode keeps the bytes already on disk for a resume; after a 200 the file was
            // deleted first, so writing begins on an empty file.
            outputStream = new FileOutputStream(file, true);
            // The running count starts from the bytes already present, and onWriting adds each
            // chunk to it.
            info.currentLength = file.length();
            final PoolingByteArrayOutputStream poolingByteArrayOutputStream = new PoolingByteArrayOutputStream(inputStream, outputStream);
            poolingByteArrayOutputStream.write(new PoolingByteArrayOutputStream.Callback() {
                @Override
                public void onFinish() {
                    // Rereads the real file length instead of relying on the running sum built by
                    // onWriting.
                    info.currentLength = file.length();
                    // The final file length must equal the expected total exactly, unless the
                    // server gave no length. Otherwise the file is deleted and the callback throws.
                    if (info.totalLength < 0 || info.currentLength == info.totalLength) {
                        info.state = DownloadState.finished;
                        dispatchResponse(info, true);
                    } else {
                        file.delete();
                        throw new RuntimeException("下载失败，最终的文件大小不等于期望值。 file Length: " + info.currentLength + " total length: " + info.totalLength);
                    }
                }

                @Override
                public void onWriting(long currentWriteLength) {
                    // On a stop request the copy is ended with terminate; checkInterrupted has
                    // already set and cached the paused state.
                    if (checkInterrupted()) {
                        poolingByteArrayOutputStream.terminate();
                        return;
                    }
                    info.currentLength += currentWriteLength;
                    // Progress ticks pass needUpdate false, so the cache is not rewritten for
                    // every chunk.
                    dispatchResponse(info, false);
                }

                @Override
                public void onError() {
                    info.state = DownloadState.failed;
                    dispatchResponse(info, true);
                }
            });
        } finally {
            CloseUtil.closeQuietly(outputStream);
            if (wl != null && wl.isHeld()) {
                wl.release();
            }
        }
    }

    @Override
    public void dispatchResponse(final DownloadInfo info, final boolean needUpdate) {
        // Cache writes and listener calls run on the UI thread. The same info object is posted, so
        // listeners see the values it holds when the runnable runs, not when it was posted.
        ExecutorUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (needUpdate) {
                    DownloadInfoCache.getInstance().putDownloadInfo(info.url, info);
                }
                final TaskDescriptor taskDescriptor;
                // While loading, the descriptor stays registered; any other state removes it and
                // asks the manager to stop the guardian service.
                if (info.state == DownloadState.loading) {
                    taskDescriptor = DownloadRequestManager.taskDescriptors.get(info.url);
                } else {
                    taskDescriptor = DownloadRequestManager.taskDescriptors.remove(info.url);
                    DownloadRequestManager.tryToStopGuardianService();
                }
                if (taskDescriptor != null) {
                    for (Map.Entry<String, ResponseListener> entry : taskDescriptor.listeners.entrySet()) {
                        ResponseListener listener = entry.getValue();
                        if (listener != null) {
                            // States without a case, such as paused, notify no listener.
                            switch (info.state) {
                                case loading:
                                    listener.onDownloading(info.totalLength, info.currentLength);
                                    break;
                                case finished:
                                    listener.onSuccess(info.filePath);
                                    break;
                                case failed:
                                    listener.onError(info.responseCode);
                                    // The retry call sits inside the listener loop, so it runs
                                    // once for each non-null listener.
                                    DownloadRequestManager.retry(request);
                                    break;
                            }
                        }
                    }
                }
            }
        });
    }
}
