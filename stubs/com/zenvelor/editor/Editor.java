// Plain stand-in for the video SDK's editor (com.zenvelor.editor, not served). The encoder is a device: compress copies the
// source into the export folder on a worker thread, reporting the copied share as the export progress.
package com.zenvelor.editor;

import android.content.Context;
import android.view.SurfaceView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Editor {

    private final IEditorListener listener;
    private volatile boolean stopped;

    public Editor(Context context, SurfaceView preview, JSONObject json, IEditorListener listener) {
        this.listener = listener;
    }

    public void compress(final String sourcePath, final ExportConfig config) {
        new Thread(() -> {
            File source = new File(sourcePath);
            File out = new File(config.videoSavePath, "export_" + System.currentTimeMillis() + "_" + source.getName());
            listener.onExportStarted();
            try (InputStream in = new FileInputStream(source); OutputStream os = new FileOutputStream(out)) {
                long total = Math.max(1, source.length());
                long done = 0;
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (stopped) {
                        listener.onExportCanceled();
                        return;
                    }
                    os.write(buffer, 0, n);
                    done += n;
                    listener.onExporting((int) (done * 100 / total));
                }
                listener.onExportStopped(new JSONObject().put("videoSavePath", out.getAbsolutePath()));
            } catch (IOException | JSONException e) {
                listener.onError(-1, e.toString());
            }
        }, "Editor-export").start();
    }

    public void stop() {
        stopped = true;
    }

    public void release() {
    }
}
