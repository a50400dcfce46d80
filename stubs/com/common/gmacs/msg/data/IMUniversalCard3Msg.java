// Working replacement for the IM SDK's universal card 3 (picture card) (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

public class IMUniversalCard3Msg extends IMCardLocation {
    public String cardTitle, cardContent, cardActionUrl, cardPictureUrl;
    public int cardPictureWidth, cardPictureHeight;

    @Override
    public String getShowType() {
        return "universal_card3";
    }
}
