/*
 * Builds the two network requests of the privacy-phone flow and returns them as RxJava Observables
 * from RxDataManager's HTTP engine. Each call attaches the device IP address as ipAddr. Each reply
 * is parsed through CommercialBaseParser into the matching bean.
 */
package com.dortefen.commons.views.callPhoneDialog

import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.house.commonlib.network.CommercialBaseParser
import com.dortefen.house.commonlib.util.DeviceUtil
import com.dortefen.rx.RxDataManager

import rx.Observable

/**
 * 备注：安全电话Api
 */
object CallPhoneApi {
    // 获取验证码
    fun requestVerCode(url: String?, phoneNum: String?): Observable<VerCodeBean> {
        // Here the phone number and IP go straight into the URL's query string, while
        // requestPrivacyPhone sends them as a parameter map.
        var rxRequest = RxRequest<Any>()
                .setUrl(url.plus("?phone=$phoneNum&ipAddr=${DeviceUtil.getIpAddress()}"))
                .setMethod(1)
                .setParser(CommercialBaseParser(VerCodeBean::class.java))

        return RxDataManager.getHttpEngine().exec(rxRequest)
    }

    // 获取安全电话（虚拟号码）
    fun requestPrivacyPhone(url: String?, params: MutableMap<String, String>): Observable<PrivacyPhoneBean> {
        // This writes into the caller's own map, so ipAddr is still in it after the call returns.
        params["ipAddr"] = DeviceUtil.getIpAddress()

        val rxRequest = RxRequest<Any>()
                .setUrl(url)
                .setMethod(0)
                .addParamMap(params)
                .setParser(CommercialBaseParser(PrivacyPhoneBean::class.java))

        return RxDataManager.getHttpEngine().exec(rxRequest)
    }
}
