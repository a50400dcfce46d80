/*
 * Builds the work bench's three requests. Each one pairs a URL with a CommercialBaseParser for its
 * target bean and runs it on the shared engine from RxDataManager. The returned Observable emits
 * the parsed bean, and nothing is sent until the caller subscribes.
 */
package com.dortefen.house.commercial.network;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.house.commercial.model.MainMetaBean;
import com.dortefen.house.commonlib.model.AppUpdateBean;
import com.dortefen.house.commonlib.model.ServiceCallBean;
import com.dortefen.house.commonlib.network.CommercialBaseParser;
import com.dortefen.rx.RxDataManager;

import rx.Observable;

/**
 * The work bench's requests, made like LoginRequestApi's.
 */
public class CommercialHttpApi {
    private static final String SERVICE_CALL_URL = "https://commercial.example/app/service/phone";
    private static final String VERSION_UPDATE_URL = "https://commercial.example/app/version/update";

    public static Observable<ServiceCallBean> requestServiceCall() {
        // The parser unwraps the reply envelope and converts its result into ServiceCallBean.
        RxRequest request = new RxRequest<>()
                .setUrl(SERVICE_CALL_URL)
                .setParser(new CommercialBaseParser<>(ServiceCallBean.class));
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Unlike the other two requests, the caller supplies the address, so this works for any
     * endpoint that returns the tab layout.
     */
    public static Observable<MainMetaBean> requestMainMeta(String url) {
        RxRequest request = new RxRequest<>()
                .setUrl(url)
                .setParser(new CommercialBaseParser<>(MainMetaBean.class));
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * The reply becomes an AppUpdateBean, which AppUpdateDialog shows and downloads from.
     */
    public static Observable<AppUpdateBean> requestVersionUpdate() {
        RxRequest request = new RxRequest<>()
                .setUrl(VERSION_UPDATE_URL)
                .setParser(new CommercialBaseParser<>(AppUpdateBean.class));
        return RxDataManager.getHttpEngine().exec(request);
    }
}
