// Plain stand-in for the video SDK's IM recorder (com.zenvelor.recorder, not served). The camera and encoder are a device: clips
// are timed on the main looper, a photo is a blank frame of the preview size, and composing writes an empty video file.
package com.zenvelor.recorder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.zenvelor.recorder.video.Clip;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecorderForIM {

    private static final long TICK_MS = 100;

    private final RecorderParameters parameters;
    private final int maxTime;
    private final IRecorderListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Clip> clips = new ArrayList<>();
    private boolean frontCamera;
    private long startedAt = -1;

    public RecorderForIM(Activity activity, SurfaceView preview, RecorderParameters parameters, int maxTime, IRecorderListener listener) {
        this.parameters = parameters;
        this.maxTime = maxTime;
        this.listener = listener;
    }

    public void initialize() {
        listener.onInitialized();
    }

    public void release() {
        main.removeCallbacksAndMessages(null);
        listener.onReleased();
    }

    public void openCamera(boolean front) {
        frontCamera = front;
        listener.onCameraOpened(front);
        listener.onCameraPreviewSize(parameters.width, parameters.height);
        listener.onCameraPreviewed(front);
    }

    public void closeCamera() {
        listener.onCameraClosed(frontCamera);
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean switchCamera() {
        frontCamera = !frontCamera;
        listener.onCameraSwitched(frontCamera);
        return true;
    }

    public void focus(Rect rect) {
        listener.onFocused(true);
    }

    /** 1 while recording, else 0. */
    public int getRecordState() {
        return startedAt >= 0 ? 1 : 0;
    }

    public void startRecord() {
        if (startedAt >= 0) {
            return;
        }
        startedAt = SystemClock.uptimeMillis();
        listener.onRecordStarted(clips.size());
        main.postDelayed(tick, TICK_MS);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long duration = SystemClock.uptimeMillis() - startedAt;
            listener.onRecording(clips.size(), duration);
            if (duration >= maxTime) {
                stopRecord(true);
            } else {
                main.postDelayed(this, TICK_MS);
            }
        }
    };

    /** keep: add the clip; otherwise it is dropped. */
    public void stopRecord(boolean keep) {
        if (startedAt < 0) {
            return;
        }
        main.removeCallbacks(tick);
        long duration = Math.min(maxTime, SystemClock.uptimeMillis() - startedAt);
        startedAt = -1;
        int index = clips.size();
        listener.onRecordStopped(index);
        if (keep) {
            clips.add(new Clip(3, duration));
            listener.onClipAdded(index);
            listener.onClipStateChanged(index);
        }
    }

    public Clip getClip(int index) {
        return index >= 0 && index < clips.size() ? clips.get(index) : null;
    }

    public void deleteClip() {
        if (!clips.isEmpty()) {
            clips.remove(clips.size() - 1);
            listener.onClipDeleted(clips.size());
        }
    }

    public void takePhoto() {
        main.post(() -> {
            Bitmap frame = Bitmap.createBitmap(parameters.width, parameters.height, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            listener.onTakenPhoto(jpeg.toByteArray(), 0, 0);
        });
    }

    public void compose(String dir) {
        main.post(() -> {
            listener.onComposeBegin();
            JSONObject result = new JSONObject();
            try {
                File out = new File(dir, "im_" + System.currentTimeMillis() + ".mp4");
                out.getParentFile().mkdirs();
                boolean success = !clips.isEmpty() && out.createNewFile();
                result.put("success", success);
                if (success) {
                    result.put("out_path", out.getAbsolutePath());
                }
                listener.onComposing(100);
            } catch (IOException | JSONException e) {
                listener.onError(-1, e.toString());
            }
            listener.onComposeFinished(result.toString());
        });
    }
}
