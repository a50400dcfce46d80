// Plain stand-in for the video SDK's IM recorder listener (com.zenvelor.recorder, not served).
package com.zenvelor.recorder;

import com.zenvelor.core.recorder.BaseFrame;

import org.json.JSONObject;

public interface IRecorderListener {
    void onInitialized();

    void onReleased();

    void onCameraOpened(boolean isFrontCamera);

    void onCameraClosed(boolean isFrontCamera);

    void onCameraPreviewed(boolean isFrontCamera);

    void onCameraSwitched(boolean isFrontCamera);

    void onCameraPreviewSize(int previewWidth, int previewHeight);

    void onFlashOpened();

    void onFlashClosed();

    void onFocused(boolean success);

    void onRecordStarted(int clipIndex);

    void onRecording(int clipIndex, long duration);

    void onRecordStopped(int clipIndex);

    void onRecordingFrame(BaseFrame frame);

    void onClipAdded(int clipIndex);

    void onClipDeleted(int clipIndex);

    void onClipMoved(int srcIndex, int destIndex);

    void onClipDataChanged(int clipIndex, String clipId);

    void onClipStateChanged(int clipIndex);

    void onComposeBegin();

    void onComposing(int progress);

    void onComposeFinished(String jsonData);

    void onTakenPhoto(byte[] data, int degree, int deviceOrientation);

    void onJsonLoaded(JSONObject jsonData);

    void onError(int errCode, String errMsg);
}
