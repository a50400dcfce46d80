/*
 * Fixed entry row for system notification messages. bindView ignores the talk it is given; a tap
 * logs event 119 and opens the message list through PageTransferManager. The view is inflated from
 * the fragment's context in the constructor, so the fragment must already be attached.
 */
package com.dortefen.house.im.conversation.viewHolder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dortefen.house.commonlib.constant.HouseConstant
import com.dortefen.house.commonlib.wmda.WmdaHelper
import com.dortefen.house.im.R
import com.dortefen.house.im.conversation.HouseConversationFragment
import com.dortefen.house.jumpcenterlib.PageTransferManager
import com.dortefen.wchat.logic.talk.vm.ITalk

//系统通知消息入口：点击进入消息列表
class NotificationMsgViewHolder(val fragment: HouseConversationFragment, parent: ViewGroup) :
    BaseConvViewHolder(LayoutInflater.from(fragment.requireContext()).inflate(R.layout.item_notification_msg, parent, false)) {
    override fun bindView(talk: ITalk) {
        itemView.setOnClickListener(View.OnClickListener {
            WmdaHelper.instance.sendWmdaLog(119)
            jump2NotificationPage()
        })
    }

    /**
     * 系统消息引导点击事件跳转消息列表
     */
    private fun jump2NotificationPage() {
        // The HouseConstant prefix is followed by percent-encoded JSON naming the messageList
        // container.
        var url = HouseConstant.JUMP_PREFIX_FLUTTER_PROTOCOL +
                "%7B%22container_name%22%3A%22messageList%22%7D";
        PageTransferManager.jump(itemView.context, url);
    }
}
