// Working replacement for the IM SDK's image message content (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

public class IMImageMsg extends IMMessage {
    public String url, localUrl;
    public int width, height;

    @Override
    public String getShowType() {
        return "image";
    }

    @Override
    public String getPlainText() {
        return "[图片]";
    }
}
