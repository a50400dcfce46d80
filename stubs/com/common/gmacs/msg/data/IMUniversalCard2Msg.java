// Working replacement for the IM SDK's universal card 2 (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

public class IMUniversalCard2Msg extends IMCardLocation {
    public String cardTitle, cardContent, cardPictureUrl, cardActionUrl;

    @Override
    public String getShowType() {
        return "universal_card2";
    }

    @Override
    public String getPlainText() {
        return "[卡片]" + (cardTitle == null ? "" : cardTitle);
    }
}
