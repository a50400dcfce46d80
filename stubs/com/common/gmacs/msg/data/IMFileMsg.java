// Working replacement for the IM SDK's file message content (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.WithAttachment;

public class IMFileMsg extends IMMessage implements WithAttachment {
    public String format, originalFileName, url, localUrl, wosFileName;
    public long size;
    /** Upload progress in percent. */
    public int sendProgress;
    public transient UploadListener uploadListener;

    @Override
    public String getShowType() {
        return "file";
    }

    @Override
    public String getPlainText() {
        return "[文件]" + (originalFileName == null ? "" : originalFileName);
    }

    @Override
    public void setUploadListener(UploadListener listener) {
        uploadListener = listener;
    }
}
