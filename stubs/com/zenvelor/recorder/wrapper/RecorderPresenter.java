// Plain stand-in for the video SDK's recorder presenter (com.zenvelor.recorder.wrapper, not served). The camera and encoder are a
// device: clips are timed on the main looper up to the maximum, and composing writes an empty video file into the work folder.
package com.zenvelor.recorder.wrapper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

public class RecorderPresenter<V extends IRecorderView> {

    private static final long TICK_MS = 100;

    private final long maxMs;
    private final String workDir;
    private final Handler main = new Handler(Looper.getMainLooper());
    private V view;
    private int clipCount;
    private long recordedMs;
    private long startedAt = -1;

    public RecorderPresenter(long minMs, long maxMs, String workDir, boolean useEffect) {
        this.maxMs = maxMs;
        this.workDir = workDir;
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        view.onCameraOpened(true);
        view.onCameraPreviewed(true);
    }

    public void onPause() {
        stopClick();
        view.onCameraClosed(true);
    }

    public void onDestroy() {
        main.removeCallbacksAndMessages(null);
        view = null;
    }

    public void recordClick() {
        if (startedAt >= 0 || recordedMs >= maxMs) {
            return;
        }
        startedAt = SystemClock.uptimeMillis();
        view.onRecordStart(clipCount);
        main.postDelayed(tick, TICK_MS);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long total = recordedMs + SystemClock.uptimeMillis() - startedAt;
            view.onRecording(clipCount, total);
            if (total >= maxMs) {
                stopClick();
            } else {
                main.postDelayed(this, TICK_MS);
            }
        }
    };

    public void stopClick() {
        if (startedAt < 0 || view == null) {
            return;
        }
        main.removeCallbacks(tick);
        recordedMs = Math.min(maxMs, recordedMs + SystemClock.uptimeMillis() - startedAt);
        startedAt = -1;
        int index = clipCount++;
        view.onClipAdded(index);
        view.onRecordStop(index);
    }

    public void composeClick() {
        main.post(() -> {
            if (view == null) {
                return;
            }
            if (clipCount == 0) {
                view.onError(-1, "no clip recorded");
                return;
            }
            view.onComposeBegin();
            File out = new File(workDir, "compose_" + System.currentTimeMillis() + ".mp4");
            try {
                out.getParentFile().mkdirs();
                out.createNewFile();
                view.onComposing(100);
                view.onComposeFinish(new JSONObject().put("out_path", out.getAbsolutePath())
                        .put("duration", recordedMs).toString());
            } catch (IOException | JSONException e) {
                view.onError(-2, e.toString());
            }
        });
    }
}
