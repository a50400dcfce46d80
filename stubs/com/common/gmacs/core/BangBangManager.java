// Working replacement for the IM SDK's shop customer-service client (com.common.gmacs, not served): answers from the in-process server's users; no shop has AI words.
package com.common.gmacs.core;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.contact.ShopParams;

class BangBangManager implements IBangBangManager {
    private final WChatClient client;

    BangBangManager(WChatClient client) {
        this.client = client;
    }

    @Override
    public void getAIWords(ShopParams shopParams, IMMessage message, BangBangCallback callback) {
        callback.done(0, "", "{\"data\":[]}");
    }

    @Override
    public void smartCardRequestSession(ShopParams shopParams, String click, String postData, BangBangCallback callback) {
        callback.done(0, "", "{\"msg\":\"" + (click == null ? "" : click) + "\"}");
    }

    @Override
    public void transferToKf(ShopParams shopParams, String consultId, BangBangCallback callback) {
        callback.done(0, "", "{}");
    }

    @Override
    public void getShops(int bizLine, int trade, int page, BangBangCallback callback) {
        callback.done(0, "", "{\"data\":[]}");
    }
}
