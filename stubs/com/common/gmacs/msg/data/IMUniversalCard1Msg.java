// Working replacement for the IM SDK's universal card 1 (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

public class IMUniversalCard1Msg extends IMCardLocation {
    public String cardTitle, cardContent, cardPictureUrl, cardActionUrl;

    @Override
    public String getShowType() {
        return "universal_card1";
    }

    @Override
    public String getPlainText() {
        return "[卡片]" + (cardTitle == null ? "" : cardTitle);
    }
}
