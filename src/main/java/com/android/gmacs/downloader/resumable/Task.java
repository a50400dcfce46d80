/*
 * Base Runnable for download tasks: it provides the shared connection setup, and its run and
 * dispatchResponse are empty hooks for subclasses to override. openConnection builds an
 * HttpURLConnection from a Request's fields: GET parameters go into the URL, POST parameters are
 * written as the body, and the request's custom headers are applied through setHeader. The Context
 * is taken from DownloadRequestManager when the task is constructed.
 */
package com.android.gmacs.downloader.resumable;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Task implements Runnable {
    protected String TAG = Task.class.getSimpleName();
    protected Context context;
    /**
     * Passed to onError when an attempt fails with an exception rather than an HTTP status, and
     * kept negative so it cannot be mistaken for a status code.
     */
    protected static final int NET_ERROR = -1024;
    /**
     * Counts failed attempts for this instance; subclasses compare it with their attempt limit.
     */
    protected int retryCount = 0;
    protected boolean isHuge = true;

    public Task() {
        this.context = DownloadRequestManager.getContext();
    }

    @Override
    public void run() {
    }

    protected HttpURLConnection openConnection(Request request) throws Exception {
        if (request == null) {
            return null;
        }
        // GET params are appended to a local copy of the URL, so request.url keeps its original
        // value across calls.
        String urlString = request.url;
        if (request.method.equals(Request.GET)) {
            String paramString = request.generateParamsString();
            if (!TextUtils.isEmpty(paramString)) {
                urlString = request.url + "?" + paramString;
            }
        }
        URL url = new URL(urlString);
        HttpURLConnection conn = createConnection(url);
        // One value serves as both connect and read timeout, 5000 ms unless the request changes
        // it.
        int timeOutMs = request.timeOutMs;
        conn.setConnectTimeout(timeOutMs);
        conn.setReadTimeout(timeOutMs);
        conn.setRequestMethod(request.method);
        conn.setUseCaches(false);
        conn.setDoInput(true);
        conn.setRequestProperty("Accept-Charset", request.charset);
        conn.setRequestProperty("Accept-Encoding", "identity");
        conn.setRequestProperty("Connection", "Keep-Alive");
        if (request.httpRequestHeader != null) {
            setHeader(conn, request.httpRequestHeader);
        }
        // For POST, getOutputStream sends the request, so every header must be set before this
        // point; a GET is only sent later, by getResponseCode or getInputStream.
        if (request.method.equals(Request.POST)) {
            String paramString = request.generateParamsString();
            if (!TextUtils.isEmpty(paramString)) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                // The parameters are already URL-encoded, so these bytes are ASCII whatever the
                // default charset is.
                out.write(paramString.getBytes());
                out.flush();
                out.close();
            }
        }
        return conn;
    }

    protected HttpURLConnection createConnection(URL url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Copies the JVM-wide redirect setting onto this connection.
        conn.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        return conn;
    }

    protected void setHeader(HttpURLConnection conn, HttpRequestHeader httpRequestHeader) {
        if (httpRequestHeader != null) {
            Map<String, String> headerMap = httpRequestHeader.getHeaders();
            if (headerMap != null && headerMap.size() > 0) {
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    conn.setRequestProperty(key, value);
                    // Only header names are logged, not their values.
                    Log.i(TAG,"header: " + key);
                }
            }
        }
    }

    protected void printHeaders(HttpURLConnection conn) {
        // The map can hold a null key for the status line, which is logged as key=null.
        Map<String, List<String>> m = conn.getHeaderFields();
        Log.i(TAG, "map size: " + m.size());
        Set<String> keySet = m.keySet();
        for (String key : keySet) {
            List<String> values = m.get(key);
            for (String value : values) {
                Log.i(TAG, "key=" + key + "  " + "value=" + value);
            }
        }
    }

    public void dispatchResponse(final DownloadInfo info, final boolean needUpdate) {
    }
}
