/*
 * Holds one download's name, path, URL, byte counts and state, plus responseCode and description,
 * and converts itself to and from a JSON string. toString returns the same text as toJson.
 */
package com.android.gmacs.downloader.resumable;

import android.text.TextUtils;

import org.json.JSONObject;

public class DownloadInfo {
    public String fileName;
    public String filePath;
    public String url;
    public long totalLength;
    public long currentLength;
    /**
     * Defaults to paused; toJson calls state.getValue(), so it throws NullPointerException if
     * state has been set to null.
     */
    public DownloadState state  = DownloadState.paused;
    public int responseCode;
    public String description;

    @Override
    public String toString() {
        return toJson();
    }

    /**
     * Builds the JSON text by hand: null strings are written as "", and state is written as its
     * integer value.
     */
    public String toJson() {
        StringBuilder sb = new StringBuilder();

        sb.append("{").append("\"responseCode\":").append(responseCode).append(",")
        .append("\"description\":\"").append(description == null? "" : description).append("\",")
        .append("\"fileName\":\"").append(fileName == null? "" : fileName).append("\",")
        .append("\"filePath\":\"").append(filePath == null? "" : filePath).append("\",")
        .append("\"url\":\"").append(url == null? "" : url).append("\",")
        .append("\"totalLength\":").append(totalLength).append(",")
        .append("\"currentLength\":").append(currentLength).append(",")
        .append("\"state\":").append(state.getValue()).append("}");

        return sb.toString();
    }

    /**
     * Returns null for a null or empty string or for text JSONObject cannot parse. Missing keys
     * become 0 or "" through the opt methods, so null fields written by toJson come back as "". An
     * unrecognised state number leaves the default, paused.
     */
    public static DownloadInfo createdByJson(String json) {
        DownloadInfo loadResult = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                loadResult = new DownloadInfo();
                loadResult.responseCode = jsonObject.optInt("responseCode");
                loadResult.totalLength = jsonObject.optLong("totalLength");
                loadResult.currentLength = jsonObject.optLong("currentLength");
                loadResult.description = jsonObject.optString("description");
                loadResult.fileName = jsonObject.optString("fileName");
                loadResult.filePath = jsonObject.optString("filePath");
                loadResult.url = jsonObject.optString("url");

                int state = jsonObject.optInt("state");
                if (state == DownloadState.failed.getValue()) {
                    loadResult.state = DownloadState.failed;
                } else if (state == DownloadState.finished.getValue()) {
                    loadResult.state = DownloadState.finished;
                } else if (state == DownloadState.paused.getValue()) {
                    loadResult.state = DownloadState.paused;
                } else if (state == DownloadState.loading.getValue()) {
                    loadResult.state = DownloadState.loading;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return loadResult;
    }
}
