/*
 * Contract for the login state, the ticket, the broker id and login data, plus logout.
 */
package com.dortefen.house.commonlib.service.inter;

import com.dortefen.house.commonlib.model.CommercialLoginBean;

import rx.Observable;

public interface ILoginService {
    Observable<Boolean> isLogin();

    String getTicket();

    String getBrokerId();

    CommercialLoginBean getCommercialLoginBean();

    void logout();
}
