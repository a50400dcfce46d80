// Working replacement for the IM SDK's shop card built from elements (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class IMShopCommonCard1Msg extends IMMessage {
    public List<ElementItem> mElementList = new ArrayList<>();

    public static class ElementItem {
        public String type, text, action, actionData, actionPostData;
        public Object qaLog;
        public List<ElementItem> childs = new ArrayList<>();
    }

    @Override
    public String getShowType() {
        return "shop_common_card";
    }

    @Override
    public String getPlainText() {
        return "[卡片]";
    }
}
