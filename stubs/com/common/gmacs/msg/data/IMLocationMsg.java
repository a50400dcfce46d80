// Working replacement for the IM SDK's location message content (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

public class IMLocationMsg extends IMMessage {
    public String address;
    public double latitude, longitude;

    @Override
    public String getShowType() {
        return "location";
    }

    @Override
    public String getPlainText() {
        return "[位置]" + (address == null ? "" : address);
    }
}
