// Working replacement for the IM SDK's shop customer-service calls (com.common.gmacs, not served).
package com.common.gmacs.core;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.contact.ShopParams;

public interface IBangBangManager {
    interface BangBangCallback {
        void done(int errorCode, String errorMessage, String data);
    }

    void getAIWords(ShopParams shopParams, IMMessage message, BangBangCallback callback);

    void smartCardRequestSession(ShopParams shopParams, String click, String postData, BangBangCallback callback);

    void transferToKf(ShopParams shopParams, String consultId, BangBangCallback callback);

    void getShops(int bizLine, int trade, int page, BangBangCallback callback);
}
