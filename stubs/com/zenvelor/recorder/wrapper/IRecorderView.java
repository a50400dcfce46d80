// Plain stand-in for the video SDK's recorder view contract (com.zenvelor.recorder.wrapper, not served).
package com.zenvelor.recorder.wrapper;

import com.zenvelor.core.preview.CustomGLSurfaceView;
import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.recorder.RecorderParameters;

import org.json.JSONObject;

public interface IRecorderView {
    CustomGLSurfaceView getPreview();

    RecorderParameters getRecorderParameters();

    void onCameraOpened(boolean success);

    void onCameraPreviewed(boolean success);

    void onCameraClosed(boolean success);

    void onCameraSwitched(boolean isFront);

    void onFlashChanged(boolean on);

    void onFocused(boolean success);

    void onRecordingFrame(BaseFrame frame);

    void onRecordStart(int index);

    void onRecording(int index, long duration);

    void onRecordStop(int index);

    void onClipAdded(int index);

    void onClipDeleted(int index);

    void onClipStateChanged(int index, int state);

    void onJsonLoaded(JSONObject json);

    void onComposeBegin();

    void onComposing(int progress);

    void onComposeFinish(String json);

    void onError(int error, String msg);
}
