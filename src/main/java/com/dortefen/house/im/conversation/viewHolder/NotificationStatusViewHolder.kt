/*
 * Row that reports the notification status. A tap asks the push service to open the notification
 * settings, then sets the fragment's needRequestPermission flag for the fragment to act on later.
 * The view is inflated with requireContext, so the fragment must already be attached.
 */
package com.dortefen.house.im.conversation.viewHolder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dortefen.house.commonlib.service.CommercialServicesManager
import com.dortefen.house.commonlib.service.inter.IPushService
import com.dortefen.house.im.R
import com.dortefen.house.im.conversation.HouseConversationFragment
import com.dortefen.wchat.logic.talk.vm.ITalk

import java.util.HashMap

//系统通知消息的状态显示：未开启消息接收通知栏消息
class NotificationStatusViewHolder(val fragment: HouseConversationFragment, parent: ViewGroup) :
    BaseConvViewHolder(LayoutInflater.from(fragment.requireContext()).inflate(R.layout.item_notification_coversation, parent, false)) {
    override fun bindView(talk: ITalk) {
        itemView.setOnClickListener(View.OnClickListener {
            CommercialServicesManager.getInstance().getService(IPushService::class.java).gotoNotificationSettings(HashMap())
            // The flag is set after the settings request is made; the talk argument is never read.
            fragment.needRequestPermission = true
        })
    }

}
