// Working replacement for the IM SDK's universal card 6 (two buttons) (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class IMUniversalCard6Msg extends IMMessage {
    public String mCardTitle, mCardContent, mCardSubContent, mCardPictureUrl, mCardActionUrl;
    public List<CardButtonItem> mCardButtonItems = new ArrayList<>();

    public static class CardButtonItem {
        public String cardSubBtnTitle, cardSubBtnUrl, cardSubBtnId, cardSubBtnState;
    }

    @Override
    public String getShowType() {
        return "universal_card6";
    }

    @Override
    public String getPlainText() {
        return "[卡片]" + (mCardTitle == null ? "" : mCardTitle);
    }
}
