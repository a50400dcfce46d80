/*
 * Exposes a process-wide singleton that passes IM registration to a login logic object. The first
 * read of the companion's instance builds the controller, whose init creates a HouseImLoginLogic.
 * registerByUserInfo then forwards the login bean and callback to it, and only logs the result
 * when no callback is given.
 */
package com.dortefen.house.im.controller

import com.common.gmacs.core.ClientManager
import com.dortefen.commons.log.LOGGER
import com.dortefen.house.commonlib.model.CommercialLoginBean
import com.dortefen.house.im.logic.HouseImLoginLogic
import com.dortefen.house.im.logic.interfaces.ILoginLogic

/***
 * About:用户通行证 controller 封装类 提供外部获取部分结构
 */
class HouseImController private constructor() {

    /**
     * 登入部分logic
     */
    private lateinit var loginLogic: ILoginLogic

    /**
     * loginLogic is lateinit, so it has to be set here before any call to registerByUserInfo can
     * use it.
     */
    init {
        initLogic()
    }

    /**
     * 初始化loginLogic
     */
    private fun initLogic() {
        loginLogic = HouseImLoginLogic()
    }

    /**
     * 外部注册用户IM服务
     * @param commercialLoginBean
     * @param callBack
     */
    fun registerByUserInfo(
        commercialLoginBean: CommercialLoginBean,
        callBack: ClientManager.CallBack = ClientManager.CallBack { errorCode, errorMassage ->
            LOGGER.d("errorCode=$errorCode, errorMessage=$errorMassage")
        }) {
        loginLogic.register(commercialLoginBean, callBack)
    }

    companion object {
        @Volatile
        private var instance: HouseImController? = null
            get() {
                if (field == null) {
                    // Double-checked locking: the second null check stops two threads that both
                    // saw null from each creating a controller.
                    synchronized(HouseImController::class) {
                        if (field == null) {
                            field = HouseImController()
                        }
                    }
                }
                return field
            }

        @Synchronized
        fun get(): HouseImController {
            return instance!!
        }
    }
}
