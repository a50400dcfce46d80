// Plain stand-in for the video SDK's editor listener (com.zenvelor.editor, not served).
package com.zenvelor.editor;

import org.json.JSONObject;

public interface IEditorListener {
    void onJsonParsed(JSONObject json);

    void onPlayPrepared();

    void onPlayStarted();

    void onAudioTrackStarted();

    void onPlayPaused();

    void onPlayResumed();

    void onPlayStopped();

    void onPlayFinished();

    void onPlaying(long playTimeMs);

    void onExportStarted();

    void onExporting(int percentage);

    void onExportStopped(JSONObject resultJson);

    void onExportCanceled();

    void onError(int code, String msg);
}
