/*
 * Implements ILoginLogic on top of the WChat client library. register logs the first client in
 * with the broker id and IM token, saves the login bean through SPUtils on success, and sets up
 * WRTC. logout clears that saved info and logs every client out. Login state and the status
 * listeners are forwarded to the ClientManager singleton.
 */
package com.dortefen.house.im.logic

import com.android.gmacs.logic.WRTCInitLogic
import com.common.gmacs.core.ClientManager
import com.common.gmacs.core.LoginUser
import com.common.gmacs.core.WChatClient
import com.dortefen.commons.log.LOGGER
import com.dortefen.house.commonlib.model.CommercialLoginBean
import com.dortefen.house.commonlib.util.SPUtils
import com.dortefen.house.im.logic.interfaces.ILoginLogic

import java.util.HashMap

class HouseImLoginLogic : ILoginLogic {
    override fun register(loginBean: CommercialLoginBean, callback: ClientManager.CallBack) {
        val clients: List<WChatClient?>? = WChatClient.getClients()
        // With no clients, or a null first client, register returns without calling the callback,
        // so the caller gets no result at all.
        if (clients == null || clients.isEmpty()) return;
        val client = clients.get(0);
        if (client == null) return;
        val loginUser = LoginUser(loginBean.brokerId, 44, loginBean.imToken, "")
        val brokerClients: MutableMap<WChatClient, LoginUser> = HashMap()
        brokerClients.put(client, loginUser)
        // Only the first client is logged in. The callback receives the code and message on
        // success (code 0) and on failure alike; user info is saved only on 0.
        WChatClient.loginBatch(brokerClients) { i, s ->
            if (i == 0) {
                LOGGER.d("im login success")
                saveUserInfo(loginBean)
            }
            callback.done(i,s)
        }
        // WRTC is configured on every register call that gets this far, whatever the login result.
        configWRTC() //通信服务
    }

    override fun logout() {
        // The saved user info is removed before logoutBatch is called, so it is gone even if the
        // logout does not complete.
        SPUtils.removeImUserInfo()
        WChatClient.logoutBatch(WChatClient.getClients())
    }

    override fun isLoggedIn(): Boolean {
        return ClientManager.getInstance().isLoggedIn()
    }

    override fun addLoginStatusListener(listener: ClientManager.LoginStatusListener) {
        ClientManager.getInstance().addLoginStatusListener(listener)
    }

    override fun removeLoginStatusListener(listener: ClientManager.LoginStatusListener) {
        ClientManager.getInstance().removeLoginStatusListener(listener)
    }

    private fun saveUserInfo(userInfo: CommercialLoginBean) {
        SPUtils.saveImUserInfo(userInfo.toString())
    }

    private fun configWRTC() {
        WRTCInitLogic.getInstance().initWRTC(getWSRTCEnv(), "YOUR_WRTC_APP_ID", "app")
    }

    //WRTC使用当前IM服务器环境
    fun getWSRTCEnv(): Int {
        return WChatClient.getServerEnvi()
    }
}
