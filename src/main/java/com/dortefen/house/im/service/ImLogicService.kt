/*
 * Implements IIMLogicService by handing IM login to the HouseImController singleton and passing
 * its two result values on to the optional proxy.
 */
package com.dortefen.house.im.service

import com.dortefen.house.commonlib.model.CommercialLoginBean
import com.dortefen.house.commonlib.service.inter.IIMLogicService
import com.dortefen.house.im.controller.HouseImController

/**
 * im逻辑层service实现
 *
 */
class ImLogicService : IIMLogicService {
    override fun loginIm(commercialLoginBean: CommercialLoginBean, callbackProxy: IIMLogicService.LoginCallbackProxy?) {
        // With a null proxy the login still runs, but its result is dropped.
        HouseImController.get()
            .registerByUserInfo(commercialLoginBean) { i, s -> callbackProxy?.callback(i, s) }
    }
}
