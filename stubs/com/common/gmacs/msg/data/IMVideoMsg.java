// Working replacement for the IM SDK's video message content (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.WithAttachment;

public class IMVideoMsg extends IMMessage implements WithAttachment {
    public String url, localUrl, thumbnailUrl, thumbnailLocalUrl;
    public int thumbnailWidth, thumbnailHeight, duration, sendProgress;
    public transient UploadListener uploadListener;

    @Override
    public String getShowType() {
        return "video";
    }

    @Override
    public String getPlainText() {
        return "[视频]";
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getThumbnailLocalUrl() {
        return thumbnailLocalUrl;
    }

    public int getDuration() {
        return duration;
    }

    public int getSendProgress() {
        return sendProgress;
    }

    @Override
    public void setUploadListener(UploadListener listener) {
        uploadListener = listener;
    }
}
