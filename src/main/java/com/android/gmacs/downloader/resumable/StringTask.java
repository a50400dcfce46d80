/*
 * Fetches a URL and delivers the whole response body as one String to the listeners registered for
 * that URL in DownloadRequestManager.taskDescriptors. run calls executeRequest, which opens the
 * connection through Task.openConnection, throws on any code other than 200, and passes the stream
 * to saveData. Every failure reaches run as an exception, where the retry handling takes over. The
 * connection and stream are kept in fields so the finally block can release them.
 */
package com.android.gmacs.downloader.resumable;

import com.common.gmacs.utils.CloseUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

public class StringTask extends Task {
    private StringRequest request;
    private HttpURLConnection conn = null;
    private InputStream inputStream;

    public StringTask(StringRequest request) {
        if (request == null) {
            throw new RuntimeException("request is null");
        }
        this.request = request;
    }

    @Override
    public void run() {
        try {
            executeRequest();
        } catch (Exception e) {
            e.printStackTrace();
            // Failed attempts are retried through run until retryCount reaches 3.
            // Listeners then get NET_ERROR.
            if (retryCount < 3) {
                retryCount++;
                // Each retry re-enters run recursively, so one task makes at most four attempts:
                // the first and three retries.
                run();
            } else {
                // Listeners here are called on the thread running the task, not posted to the UI
                // thread, and the descriptor stays registered after the error.
                TaskDescriptor taskDescriptor = DownloadRequestManager.taskDescriptors.get(request.url);
                if (taskDescriptor != null) {
                    for (Map.Entry<String, ResponseListener> entry : taskDescriptor.listeners.entrySet()) {
                        ResponseListener listener = entry.getValue();
                        if (listener != null) {
                            listener.onError(Task.NET_ERROR);
                        }
                    }
                }
            }
        }
    }

    private void executeRequest() {
        try {
            conn = openConnection(request);
            if (conn == null) {
                return;
            }
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                saveData(inputStream);
            } else {
                // A non-200 code is turned into an exception so that it takes run's retry path.
                throw new RuntimeException();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
            CloseUtil.close(inputStream);
        }
    }

    private void saveData(InputStream inputStream) throws Exception {
        ByteArrayOutputStream outputStream = null;
        try {
            byte[] buffer = new byte[1024 * 32];
            int len;
            outputStream = new ByteArrayOutputStream();
            while ((len = inputStream.read(buffer)) > 0) {
                // Chunks read after the descriptor is gone are dropped, but the stream is still
                // read to its end.
                if (DownloadRequestManager.taskDescriptors.containsKey(request.url)) {
                    outputStream.write(buffer, 0, len);
                    outputStream.flush();
                }
            }
            // toString decodes with the platform default charset, not request.charset.
            String result = outputStream.toString();
            TaskDescriptor taskDescriptor = DownloadRequestManager.taskDescriptors.get(request.url);
            if (taskDescriptor != null) {
                for (Map.Entry<String, ResponseListener> entry : taskDescriptor.listeners.entrySet()) {
                    ResponseListener listener = entry.getValue();
                    if (listener != null) {
                        listener.onSuccess(result);
                    }
                }
            }
            // Ends this URL's registration once the result has been delivered.
            DownloadRequestManager.taskDescriptors.remove(request.url);
        } finally {
            CloseUtil.close(outputStream);
        }
    }
}
