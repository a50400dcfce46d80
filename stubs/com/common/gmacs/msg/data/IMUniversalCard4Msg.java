// Working replacement for the IM SDK's universal card 4 (com.common.gmacs, not served): the fields of card 1.
package com.common.gmacs.msg.data;

public class IMUniversalCard4Msg extends IMUniversalCard1Msg {
    @Override
    public String getShowType() {
        return "universal_card4";
    }
}
