/*
 * Supplies the conversation presenter, adding no behavior beyond the base presenter holding the
 * view.
 */
package com.dortefen.house.im.conversation

import com.dortefen.house.base.mvp.BaseHousePresenter

class HouseConversationPresenter(mView: HouseConversationContract.IView)
    : BaseHousePresenter<HouseConversationContract.IView>(mView), HouseConversationContract.IPresenter
