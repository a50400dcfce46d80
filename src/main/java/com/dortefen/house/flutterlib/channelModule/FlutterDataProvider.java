package com.dortefen.house.flutterlib.channelModule;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.house.commonlib.model.BindBuildingBean;
import com.dortefen.house.commonlib.network.CommercialBaseParser;
import com.dortefen.magpie.inter.ChannelClz;
import com.dortefen.rx.RxDataManager;

import rx.Observable;

/**
 * Data of the logged-in broker that native pages and Flutter share.
 */
@ChannelClz(module = "flutterDataProvider")
public class FlutterDataProvider {
    private static final String BIND_BUILDING_URL = "https://api.example/app/bindBuilding";

    /**
     * Whether the broker has bound buildings (MainActivity refreshes the login bean with it).
     */
    public static Observable<BindBuildingBean> requestBindBuilding() {
        RxRequest request = new RxRequest<>()
                .setUrl(BIND_BUILDING_URL)
                .setParser(new CommercialBaseParser<>(BindBuildingBean.class));
        return RxDataManager.getHttpEngine().exec(request);
    }
}
