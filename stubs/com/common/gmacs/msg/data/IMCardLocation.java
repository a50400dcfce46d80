// Working replacement for the IM SDK's card that may be drawn centred (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

public abstract class IMCardLocation extends IMMessage {
    /** "center" draws the card in the middle of the list. */
    public String cardLocation;

    public static boolean isCardCenterShow(IMMessage message) {
        return message instanceof IMCardLocation && "center".equals(((IMCardLocation) message).cardLocation);
    }

    @Override
    public String getPlainText() {
        return "[卡片]";
    }
}
