// Working replacement for the IM SDK's universal card 7 (grab order) (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

public class IMUniversalCard7Msg extends IMMessage {
    public String mCardTitle, mCardContent, mCardSubContent, mCardPictureUrl, mCardBtn, mCardBtnState, mCardActionUrl, mOrderId;

    @Override
    public String getShowType() {
        return "universal_card7";
    }

    @Override
    public String getPlainText() {
        return "[卡片]" + (mCardTitle == null ? "" : mCardTitle);
    }
}
