/*
 * Declares the conversation screen's MVP view and presenter, adding no members.
 */
package com.dortefen.house.im.conversation

import com.dortefen.house.base.mvp.IHousePresenter
import com.dortefen.house.base.mvp.IHouseView

interface HouseConversationContract {
    interface IView : IHouseView

    interface IPresenter : IHousePresenter
}
