/*
 * Mutable record of one upload, filled through its setters as the upload advances and flattened by
 * toJson into a single JSON string for the event channel.
 */
package com.dortefen.media_upload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One upload as Flutter sees it on the event channel: its task id, status (UploadConstants.State),
 * progress and, once done, where the file is.
 */
public class UploadTaskItem {

    private String taskId;
    /**
     * New items start in the init status until a setter moves them on.
     */
    private int status = UploadConstants.State.MEDIA_UPLOAD_INIT;
    private String url;
    private String path;
    private String hash;
    private String host;
    private long curSize;
    private long totalSize;
    private int progress;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public long getCurSize() {
        return curSize;
    }

    public void setCurSize(long curSize) {
        this.curSize = curSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Every field goes under its own name in one flat object; for a new item with only taskId set,
     * the output holds taskId, the init status, progress 0, curSize 0 and totalSize 0.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // Android's JSONObject drops a key put with a null value, so unset url, path, hash and
            // host are missing from the string rather than null.
            json.put("taskId", taskId).put("status", status).put("progress", progress)
                    .put("curSize", curSize).put("totalSize", totalSize)
                    .put("url", url).put("path", path).put("hash", hash).put("host", host);
        } catch (JSONException e) {
            // Rethrown unchecked so toJson declares no checked exception.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
