/*
 * Implements ILoginService on top of the login SDK and one static CommercialLoginBean.
 * LoginActivity fills that bean after a successful ticket check, and logout clears it. isLogin
 * trusts the cache only while the SDK also reports a login; otherwise it answers false or asks the
 * server.
 */
package com.dortefen.house.commercial.login;

import android.text.TextUtils;

import com.dortefen.house.commonlib.model.CommercialLoginBean;
import com.dortefen.house.commonlib.service.inter.ILoginService;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.wbpush.Push;

import rx.Observable;
import rx.functions.Func1;

public class LoginServiceImpl implements ILoginService {

    /**
     * Package-visible so LoginActivity in the same package can set it; shared by every instance.
     */
    static CommercialLoginBean commercialLoginBean;


    @Override
    public Observable<Boolean> isLogin() {
        return Observable.just(LoginClient.isLogin()).flatMap(isLogin -> {
            if (isLogin) {
                // A cached bean with a non-empty broker ID answers true without a network call.
                if (commercialLoginBean != null && !TextUtils.isEmpty(commercialLoginBean.getBrokerId())) {
                    return Observable.just(true);
                }
                return LoginRequestApi.checkTicket(LoginClient.getTicket(LoginApplication.getDomain(),LoginApplication.key))
                        .flatMap(new Func1<CommercialLoginBean, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(CommercialLoginBean commercialLoginBean) {
                                // The response is cached even when its broker ID is empty, but
                                // only a non-empty broker ID counts as logged in.
                                LoginServiceImpl.commercialLoginBean = commercialLoginBean;
                                if (!TextUtils.isEmpty(commercialLoginBean.getBrokerId())) {
                                    return Observable.just(true);
                                }
                                return Observable.just(false);
                            }
                        });
            } else {
                return Observable.just(false);
            }
        });
    }

    @Override
    public String getTicket() {
        return LoginClient.getTicket(LoginApplication.getDomain(), LoginApplication.key);
    }

    @Override
    public String getBrokerId() {
        // Returns an empty string rather than null when no bean is cached.
        return commercialLoginBean != null ? commercialLoginBean.getBrokerId() : "";
    }


    @Override
    public CommercialLoginBean getCommercialLoginBean() {
        return commercialLoginBean;
    }


    @Override
    public void logout() {
        LoginClient.logoutAccount();
        // With the cache cleared, a later isLogin cannot answer true without a fresh server check.
        commercialLoginBean = null;
        Push.getInstance().unBindUserList();
    }
}
