/*
 * Base for conversation list rows: each subclass binds an ITalk to the held view, and any row can
 * open the chat detail page for a Talk through PageTransferManager.
 */
package com.dortefen.house.im.conversation.viewHolder

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.common.gmacs.parse.talk.Talk
import com.dortefen.house.jumpcenterlib.PageTransferManager
import com.dortefen.wchat.logic.talk.vm.ITalk

abstract class BaseConvViewHolder(var contentView: View) :
    RecyclerView.ViewHolder(contentView) {
    abstract fun bindView(talk: ITalk)
    fun jump2Detail(context: Context, talk: Talk?) {
        // The params value is percent-encoded JSON with a fixed clientIndex of 0 and focusId of
        // -1, plus the talk's type, other user id and user source. Because of the safe calls, a
        // null talk puts the text null into those three fields.
        PageTransferManager.jump(context, "wbHouseCommercial://jump/house/chatDetailPage" + "?params=" +
                "%7B%22clientIndex%22%3A0%2C%22talkType%22%3A" + talk?.mTalkType + "%2C" +
                "%22userId%22%3A%22" + talk?.mTalkOtherUserId + "%22%2C" +
                "%22userSource%22%3A" + talk?.mTalkOtherUserSource + "%2C" +
                "%22focusId%22%3A-1%7D");
    }

}
