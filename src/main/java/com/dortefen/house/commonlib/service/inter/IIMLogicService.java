/*
 * Contract for logging into instant messaging with stored login data, reporting a result code and
 * message.
 */
package com.dortefen.house.commonlib.service.inter;

import com.dortefen.house.commonlib.model.CommercialLoginBean;

public interface IIMLogicService {
    void loginIm(CommercialLoginBean bean, LoginCallbackProxy callback);

    @FunctionalInterface
    interface LoginCallbackProxy {
        void callback(int resultCode, String msg);
    }
}
