// Working replacement for the IM UI kit's logic layer: what a chat screen shows: the other party and the talk type (com.dortefen.wchat.logic, not served).
package com.dortefen.wchat.logic.chat;

import com.common.gmacs.parse.contact.ShopParams;

public class ChatParam {
    public final String otherId;
    public final int otherSource, talkType;
    public final ShopParams shopParams;
    public int role;

    public ChatParam(String otherId, int otherSource, int talkType, ShopParams shopParams) {
        this.otherId = otherId;
        this.otherSource = otherSource;
        this.talkType = talkType;
        this.shopParams = shopParams;
    }
}
