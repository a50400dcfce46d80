/*
 * Wraps the broker map's three HTTP calls: each builds an RxRequest from the caller's url and
 * parameters and hands it to the shared RxDataManager http engine, which returns an rx Observable
 * of the response. The two point queries turn their answer into typed models through
 * CommercialBaseParser; the phone-time call is sent without a parser.
 */
package com.dortefen.commercial.map.net

import com.dortefen.commercial.map.model.AggregatePointsResp
import com.dortefen.commercial.map.model.BrokersPointResponse
import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.house.commonlib.network.CommercialBaseParser
import com.dortefen.rx.RxDataManager
import rx.Observable

/**
 * The broker map's requests; the urls come with the map's protocol.
 */
object CommercialMapApi {

    // 当前屏幕范围内的经纪人
    fun requestBrokersPoints(url: String?, params: HashMap<String, String>): Observable<BrokersPointResponse> {
        val rxRequest = RxRequest<Any>()
                .setUrl(url)
                .addParamMap(params)
                .setParser(CommercialBaseParser(BrokersPointResponse::class.java))
        return RxDataManager.getHttpEngine().exec(rxRequest)
    }

    // 当前屏幕范围内的区域、商圈聚合点
    fun requestAggregatePoints(url: String?, params: Map<String, String>): Observable<AggregatePointsResp> {
        val rxRequest = RxRequest<Any>()
                .setUrl(url)
                .addParamMap(params)
                .setParser(CommercialBaseParser(AggregatePointsResp::class.java))
        return RxDataManager.getHttpEngine().exec(rxRequest)
    }

    // 记录联系经纪人的时间，返回原始应答
    fun requestCallPhoneTime(url: String, params: Map<String, String?>): Observable<String> {
        val rxRequest = RxRequest<Any>()
                .setUrl(url)
                .setMethod(RxRequest.POST)
                .addParamMap(params)
        return RxDataManager.getHttpEngine().exec(rxRequest)
    }
}
