/*
 * Wraps the server ticket check. The SDK ticket is sent in a header named like
 * LoginApplication.key, and CommercialBaseParser maps the response to CommercialLoginBean. Callers
 * choose the schedulers and subscribe.
 */
package com.dortefen.house.commercial.login;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.house.commonlib.model.CommercialLoginBean;
import com.dortefen.house.commonlib.network.CommercialBaseParser;
import com.dortefen.rx.RxDataManager;

import rx.Observable;

public class LoginRequestApi {
    public static Observable<CommercialLoginBean> checkTicket(String ticket) {
        RxRequest request = new RxRequest<>()
                .setUrl("https://api.example/app/login")
                .addHeader("jjrAuthTicket", ticket)
                .setParser(new CommercialBaseParser<>(CommercialLoginBean.class));
        return RxDataManager.getHttpEngine().exec(request);
    }
}
