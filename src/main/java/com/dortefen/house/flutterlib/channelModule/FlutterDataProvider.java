package com.dortefen.house.flutterlib.channelModule;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.house.commonlib.model.BindBuildingBean;
import com.dortefen.house.commonlib.network.CommercialBaseParser;
import com.dortefen.house.commonlib.util.ActivityStackHelper;
import com.dortefen.house.flutter_house_base.vo.FlutterResultVo;
import com.dortefen.house.flutterlib.beans.IndexGuideListBean;
import com.dortefen.house.flutterlib.views.IndexGuideDialog;
import com.dortefen.magpie.inter.ChannelClz;
import com.dortefen.rx.RxDataManager;

import java.util.Map;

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

    /**
     * The home page's coach marks: Flutter hands the places of its widgets ("data", an
     * IndexGuideListBean as JSON) and the overlay shows them over the page on top.
     */
    public FlutterResultVo showIndexGuide(Map<String, Object> params) {
        Object data = params == null ? null : params.get("data");
        IndexGuideListBean guideBean = data instanceof String ? JSON.parseObject((String) data, IndexGuideListBean.class) : null;
        Activity activity = ActivityStackHelper.getInstance().getTopStackActivity();
        if (guideBean != null && activity != null) {
            new IndexGuideDialog(activity, guideBean).show();
        }
        return new FlutterResultVo();
    }
}
