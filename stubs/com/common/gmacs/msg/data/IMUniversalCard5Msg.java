// Working replacement for the IM SDK's universal card 5 (item list) (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class IMUniversalCard5Msg extends IMCardLocation {
    public String mCardTitle, mCardListUrl;
    public List<CardContentItem> mCardContentItems = new ArrayList<>();

    public static class CardContentItem {
        public JSONArray cardLabels;
        public String cardSubTitle, cardSubContent, cardSubPrice, cardSubPictureUrl, cardSubActionUrl;
    }

    @Override
    public String getShowType() {
        return "universal_card5";
    }
}
