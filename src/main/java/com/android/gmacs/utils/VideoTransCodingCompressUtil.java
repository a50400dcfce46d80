/*
 * Compresses videos for MediaToolManager by transcoding each file with an Editor to a smaller size
 * and bitrate. Every listener registered for the same path gets the callbacks of that one
 * transcode. startCompress records listeners in listenerMap, and for the first request on a path
 * it submits a job to a single-thread executor; the job starts transCode, then waits on the class
 * monitor until the path leaves processWorkMap, so transcodes run one at a time. Success, or an
 * error other than code 1003, removes the path from all three maps, releases the Editor, tells
 * every listener and wakes the waiting job. cancelCompress drops one listener and, once none
 * remain, cancels the job and stops the Editor.
 */
package com.android.gmacs.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.common.gmacs.core.MediaToolManager;
import com.common.gmacs.utils.GLog;
import com.common.gmacs.utils.StringUtil;
import com.zenvelor.editor.Editor;
import com.zenvelor.editor.ExportConfig;
import com.zenvelor.editor.IEditorListener;
import com.zenvelor.timeline.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 功能描述：
 * 实现转码
 */
public class VideoTransCodingCompressUtil implements MediaToolManager.VideoCompressProxy {

    /**
     * Passed to each Editor and used to find the capture-video save directory.
     */
    private Context mApplicationContext;
    private final String TAG = VideoTransCodingCompressUtil.class.getSimpleName();
    /**
     * Holds the Editor for each path while it transcodes; while a path is in this map, transCode
     * skips it and the job's wait loop keeps waiting.
     */
    private final ConcurrentHashMap<String, Editor> processWorkMap = new ConcurrentHashMap<>();
    /**
     * A plain HashMap, so every read and write is done inside synchronized(listenerMap). A path
     * being present means a request is queued or running, and a later startCompress for it joins
     * the existing list.
     */
    private final HashMap<String, List<MediaToolManager.VideoCompressListener>> listenerMap = new HashMap<>();
    /**
     * Holds the Future of each submitted job so that cancelCompress can cancel it with an
     * interrupt.
     */
    private final ConcurrentHashMap<String, Future<?>> compressingMap = new ConcurrentHashMap<>();
    /**
     * Core size 0, at most 1 thread and an unbounded queue: only one job runs at a time, the rest
     * wait in FIFO order, and the idle thread exits after 5 seconds.
     */
    private final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 5, TimeUnit.SECONDS, new LinkedBlockingQueue());
    /**
     * Set by each transCode call and read only for the elapsed-time log in onExportStopped.
     */
    private long startTime;

    public VideoTransCodingCompressUtil(Context context) {
        mApplicationContext = context;
    }

    /**
     * Creates an Editor whose listener forwards progress, result, error and cancel events to
     * compressListener, stores it under the path, then starts compression with the config from
     * buidConfig. A path already in processWorkMap returns at once and produces no callback.
     */
    private void transCode(final String processPath, final MediaToolManager.VideoCompressListener compressListener) {
        try {
            if (processWorkMap.containsKey(processPath)) {
                return;
            }
            File file = new File(processPath);
            Log.d(TAG, "file = " + processPath + "转码前大小=====" + file.length());
            startTime = System.currentTimeMillis();
            ResourceManager.getInstance().registerVideo("#1", processPath);
            Editor editor = new Editor(mApplicationContext, null, null, new ExportListener() {
                @Override
                public void onExporting(int percentage) {
                    Log.d(TAG, "onExporting  percentage " + percentage);
                    if (null != compressListener) {
                        compressListener.onProgressChanged(percentage);
                    }
                }

                @Override
                public void onExportStopped(final JSONObject resultJson) {
                    Log.d(TAG, "onExportStopped  " + resultJson.toString());
                    // optString returns an empty string when the key is absent, so a result
                    // without a save path goes to onError(1001), not onSuccess.
                    final String savePath = resultJson.optString("videoSavePath");
                    File f = new File(savePath);
                    Log.d(TAG, "file =" + savePath + "  转码后大小" + f.length());
                    Log.d(TAG, "耗时单位s   " + (System.currentTimeMillis() - startTime) / 1000);
                    if (null != compressListener) {
                        if (!TextUtils.isEmpty(savePath)) {
                            compressListener.onSuccess(savePath);
                        } else {
                            compressListener.onError(1001);

                        }
                    }
                }

                @Override
                public void onError(int i, String s) {
                    Log.d(TAG, "onError i " + i + "   " + s);
                    if (null != compressListener) {
                        compressListener.onError(i);
                    }
                }

                @Override
                public void onExportCanceled() {
                    Log.d(TAG, "   ==== onExportCanceled ==== ");
                    super.onExportCanceled();
                    if (null != compressListener) {
                        compressListener.onError(1001);
                    }
                }
            });
            // The Editor is stored before compress starts, so the wait loop in startCompress sees
            // the path as in progress; the success and error callbacks remove it to end that wait.
            processWorkMap.put(processPath, editor);
            editor.compress(processPath, buidConfig(processPath));
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            if (null != compressListener) {
                compressListener.onError(1001);
            }
        }
    }

    @Override
    public void startCompress(final String videoPath, final MediaToolManager.VideoCompressListener compressListener) {
        synchronized (listenerMap) {
            if (!listenerMap.containsKey(videoPath)) {
                List<MediaToolManager.VideoCompressListener> listeners = new ArrayList<>();
                listeners.add(compressListener);
                listenerMap.put(videoPath, listeners);
                Future future = threadPoolExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        // The class monitor is held around transCode and the wait. wait() releases
                        // it, which lets the completion callbacks enter their synchronized blocks
                        // and call notifyAll.
                        synchronized (VideoTransCodingCompressUtil.class) {
                            transCode(videoPath, new MediaToolManager.VideoCompressListener() {
                                @Override
                                public void onError(int error) {
                                    // An error code of 1003 takes no action here: the maps stay as
                                    // they are and no listener is called.
                                    if (error != 1003) {
                                        GLog.d(TAG, "onError:" + error);
                                        // The Editor is removed first so that the wait loop's
                                        // condition is false by the time notifyAll wakes it. The
                                        // Future and the listener list are then dropped as well.
                                        Editor doneEditor = processWorkMap.remove(videoPath);
                                        if (doneEditor != null) {
                                            doneEditor.release();
                                        }
                                        compressingMap.remove(videoPath);
                                        synchronized (listenerMap) {
                                            List<MediaToolManager.VideoCompressListener> listeners = listenerMap.get(videoPath);
                                            if (listeners != null) {
                                                for (MediaToolManager.VideoCompressListener compressListener : listeners) {
                                                    compressListener.onError(error);
                                                }
                                            }
                                            // Removing the list after notifying means a later
                                            // startCompress for this path starts a fresh transcode
                                            // instead of joining a finished one.
                                            listenerMap.remove(videoPath);
                                        }
                                        synchronized (VideoTransCodingCompressUtil.class) {
                                            VideoTransCodingCompressUtil.class.notifyAll();
                                        }
                                    }
                                }

                                @Override
                                public void onSuccess(String resultPath) {
                                    GLog.d(TAG, "onSuccess:" + resultPath);
                                    Editor doneEditor = processWorkMap.remove(videoPath);
                                    if (doneEditor != null) {
                                        doneEditor.release();
                                    }
                                    compressingMap.remove(videoPath);
                                    synchronized (listenerMap) {
                                        List<MediaToolManager.VideoCompressListener> listeners = listenerMap.get(videoPath);
                                        if (listeners != null) {
                                            for (MediaToolManager.VideoCompressListener compressListener : listeners) {
                                                compressListener.onSuccess(resultPath);
                                            }
                                        }
                                        listenerMap.remove(videoPath);
                                    }
                                    synchronized (VideoTransCodingCompressUtil.class) {
                                        VideoTransCodingCompressUtil.class.notifyAll();
                                    }
                                }

                                @Override
                                public void onProgressChanged(int progress) {
                                    // Progress goes only to the listeners currently in the list,
                                    // so a listener removed by cancelCompress stops getting
                                    // updates.
                                    synchronized (listenerMap) {
                                        List<MediaToolManager.VideoCompressListener> listeners = listenerMap.get(videoPath);
                                        if (listeners != null) {
                                            for (MediaToolManager.VideoCompressListener compressListener : listeners) {
                                                compressListener.onProgressChanged(progress);
                                            }
                                        }
                                    }
                                }
                            });
                            try {
                                // A loop rather than a single wait() rechecks the map after every
                                // wake-up, so a spurious wake-up cannot end the job early.
                                while (processWorkMap.containsKey(videoPath)) {
                                    VideoTransCodingCompressUtil.class.wait();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // The Future is stored while the listenerMap lock is still held, so
                // cancelCompress, which takes the same lock, finds it whenever it finds the
                // listener list.
                compressingMap.put(videoPath, future);
            } else {
                List<MediaToolManager.VideoCompressListener> listeners = listenerMap.get(videoPath);
                listeners.add(compressListener);
            }
        }
    }

    @Override
    public void cancelCompress(String videoPath, MediaToolManager.VideoCompressListener compressListener) {
        synchronized (listenerMap) {
            List<MediaToolManager.VideoCompressListener> listeners = listenerMap.get(videoPath);
            if (listeners != null) {
                // List.remove drops only the first equal entry, so a listener added twice needs
                // two cancels.
                listeners.remove(compressListener);
                if (listeners.isEmpty()) {
                    listenerMap.remove(videoPath);
                    Future future = compressingMap.remove(videoPath);
                    if (future != null) {
                        future.cancel(true);
                    }
                    Editor editor = processWorkMap.remove(videoPath);
                    if (editor != null) {
                        editor.stop();
                        editor.release();
                    }
                }
            }
        }
    }

    /**
     * Reads width, height, duration and rotation, then targets 544 px wide at 1.2 Mbps for clips
     * up to 60 s and 368 px at 700 kbps otherwise. The height keeps the aspect ratio and is
     * rounded up to a multiple of 16. Example: 1920x1080 rotated 90 becomes 1080x1920, ratio
     * 1.777; at 30 s, 544 * 1.777 = 967, and (967 + 15) / 16 * 16 = 976.
     */
    private ExportConfig buidConfig(String path) {
        int bitrate;// 码率
        int videoWidth;
        int videoHeight;
        int time;
        // Creates the save directory if it is missing, before the Editor writes its output there.
        File file = new File(GmacsUiUtil.getCaptureVideoSaveDirectory(mApplicationContext));
        if (!file.exists()) {
            file.mkdirs();
        }
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(path);
        videoWidth = StringUtil.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        videoHeight = StringUtil.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        // Milliseconds become whole seconds by integer division, so 60 999 ms counts as 60 and
        // takes the higher-bitrate branch.
        time = StringUtil.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        int degrees = StringUtil.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        try {
            media.release();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        // For a 90 or 270 degree rotation the stored width and height are swapped, so the ratio
        // uses the displayed orientation.
        if (degrees == 90 || degrees == 270) {
            int temp = videoWidth;
            videoWidth = videoHeight;
            videoHeight = temp;
        }
        Log.d(TAG, "原始width:" +videoWidth+"原始height:" +videoHeight );
        float videoRatio = (float) videoHeight * 1.0f / videoWidth;
        if (time <= 60) {
            bitrate = 1200000;
            videoWidth = 544;
            int videoScale = (int) (videoWidth * videoRatio);
            videoScale = (videoScale + 15) / 16 * 16;// 满足16等分关系
            videoHeight = videoScale;

        } else {
            bitrate = 700000;
            videoWidth = 368;
            int videoScale = (int) (videoWidth * videoRatio);
            videoScale = (videoScale + 15) / 16 * 16;// 满足16等分关系
            videoHeight = videoScale;
        }
        Log.d(TAG,"压缩后width:" +videoWidth+" height："+videoHeight);
        ExportConfig exportConfig = new ExportConfig.Builder()
                .setWidth(videoWidth)
                .setHeight(videoHeight)//目标尺寸
                .setBitRate(bitrate)
                .setEncoderFormat(1)// 格式
                .setVideoSavePath(GmacsUiUtil.getCaptureVideoSaveDirectory(mApplicationContext))
                .build();
        return exportConfig;
    }

    /**
     * Implements every IEditorListener callback as a no-op, so the anonymous subclass in transCode
     * overrides only the four export events it uses.
     */
    private class ExportListener implements IEditorListener {
        @Override
        public void onJsonParsed(JSONObject json) {

        }

        @Override
        public void onExporting(int percentage) {

        }

        @Override
        public void onPlayPrepared() {

        }

        @Override
        public void onPlayStarted() {

        }

        @Override
        public void onAudioTrackStarted() {

        }

        @Override
        public void onPlayPaused() {

        }

        @Override
        public void onPlayResumed() {

        }

        @Override
        public void onPlayStopped() {

        }

        @Override
        public void onPlayFinished() {

        }

        @Override
        public void onPlaying(long playTimeMs) {

        }

        @Override
        public void onExportStopped(JSONObject resultJson) {

        }

        @Override
        public void onExportStarted() {

        }

        @Override
        public void onExportCanceled() {

        }

        @Override
        public void onError(int i, String s) {

        }
    }
}
