/*
 * Top-level functions that build RxRequest objects and run them on the engine from RxDataManager,
 * returning Observables for the caller to subscribe to. getVerifyCode sends a GET with client
 * type, phone and server environment; requestReportUrl sends the user id and parses the reply into
 * ChatReportBean with CommercialBaseParser.
 */
package com.dortefen.house.im.network

import com.common.gmacs.core.WChatClient
import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.house.commonlib.network.CommercialBaseParser
import com.dortefen.house.im.chat.ChatReportBean
import com.dortefen.rx.RxDataManager
import rx.Observable

/**
 * 获取验证码
 */
fun getVerifyCode(phone: String): Observable<String?> {
    val request = RxRequest<String>()
            .setUrl(Constant.VERIFY_CODE_API)
            // 0: GET
            .setMethod(0)
            .addParam("client_type", "android")
            .addParam("phone", phone)
            .addParam("app_env", WChatClient.getServerEnvi().toString())
    return RxDataManager.getHttpEngine().exec(request)
}

fun requestReportUrl(userId: String): Observable<ChatReportBean> {
    // The full URL is a fixed host followed by REQUEST_REPORT_URL.
    val request = RxRequest<ChatReportBean>()
            .setUrl("https://report.example" + Constant.REQUEST_REPORT_URL)
            .addParam("userId", userId)
            .setParser(CommercialBaseParser(ChatReportBean::class.java))
    return RxDataManager.getHttpEngine().exec(request)
}
