/*
 * Builds a request for a page's dataUrl and runs it on the shared HTTP engine. The engine's list
 * parser turns the reply into PublishStartItemBean choices, which the returned Observable emits.
 */
package com.dortefen.publish.service

import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.house.commonlib.network.CommercialListParser
import com.dortefen.publish.model.PublishStartItemBean
import com.dortefen.rx.RxDataManager
import rx.Observable

/**
 * The publish sheet's request: the choices behind a page's dataUrl.
 */
object PublishApi {

    fun requestChoices(dataUrl: String): Observable<List<PublishStartItemBean>> {
        val rxRequest = RxRequest<List<PublishStartItemBean>>()
                .setUrl(dataUrl)
                .setParser(CommercialListParser(PublishStartItemBean::class.java))
        return RxDataManager.getHttpEngine().exec(rxRequest)
    }
}
