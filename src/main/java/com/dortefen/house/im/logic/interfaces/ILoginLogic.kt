/*
 * Declares IM login operations: register with a login bean and callback, query or end the session,
 * and add or remove status listeners.
 */
package com.dortefen.house.im.logic.interfaces

import com.common.gmacs.core.ClientManager
import com.dortefen.house.commonlib.model.CommercialLoginBean

interface ILoginLogic {
    fun register(loginBean: CommercialLoginBean, callback: ClientManager.CallBack)

    fun isLoggedIn(): Boolean

    fun logout()

    fun addLoginStatusListener(listener: ClientManager.LoginStatusListener)

    fun removeLoginStatusListener(listener: ClientManager.LoginStatusListener)
}
