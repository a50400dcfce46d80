/*
 * Row for one ordinary conversation. bindView fills the avatar and the data-binding item from a
 * TalkExtend; a tap opens that talk's chat detail, and a long press offers mark-as-read or delete.
 * Both actions use the recent-talk manager of client 0, selected by the talk's shop params. Delete
 * first asks for confirmation in a second dialog.
 */
package com.dortefen.house.im.conversation.viewHolder

import android.view.View

import com.android.gmacs.widget.GmacsDialog
import com.common.gmacs.core.WChatClient
import com.common.gmacs.parse.talk.Talk
import com.dortefen.commons.views.CommercialDialog
import com.dortefen.house.commonlib.util.ImageUtils
import com.dortefen.house.commonlib.wmda.WmdaHelper
import com.dortefen.house.im.BR
import com.dortefen.house.im.R
import com.dortefen.house.im.conversation.extend.TalkExtend
import com.dortefen.house.im.databinding.ItemHouseConversationBinding
import com.dortefen.wchat.logic.talk.vm.ITalk

class ConversationViewHolder(
    var viewBinding: ItemHouseConversationBinding
) : BaseConvViewHolder(viewBinding.root) {

    override fun bindView(talk: ITalk) {
        // Only a TalkExtend is bound; for any other ITalk type nothing is set or reset on the row.
        if (talk is TalkExtend) {
            ImageUtils.loadCircleImage(viewBinding.ivAvatarConv, talk.mAvatar)
            viewBinding.setVariable(BR.item, talk)
            viewBinding.root.setOnClickListener {
                WmdaHelper.instance.sendWmdaLog(121)
                jump2Detail(it.context, talk.getTalk())
            }
            // Each bind replaces the previous listeners, so a recycled holder always acts on the
            // talk it was bound to last.
            viewBinding.root.setOnLongClickListener {
                WmdaHelper.instance.sendWmdaLog(122)
                showOptDialog(talk)
                // Returning true consumes the long press, so the click listener does not also fire
                // and open the detail page.
                true
            }
        }
    }

    private fun showOptDialog(talk: TalkExtend) {
        val context = contentView.context
        val builder = GmacsDialog.Builder(contentView.context, 1)
        builder.setListTexts(
            arrayOf(
                context.getString(R.string.mark_as_read),
                context.getString(R.string.delete_talk)
            )
        )
        // The position follows the order given to setListTexts: 0 is mark as read and 1 is delete.
        builder.initDialog { dialogInterface, dialog, position, id ->
            when (position) {
                0 -> {
                    // The ack is sent only when the unread count is above zero, so an already read
                    // talk triggers no call.
                    if (talk.getTalk().mNoReadMsgCount > 0L) msgRead(talk.getTalk())
                }
                1 -> {
                    WmdaHelper.instance.sendWmdaLog(123)
                    deleteTalk(talk.getTalk())
                }
            }
        }
        builder.create().show()
    }

    private fun deleteTalk(talk: Talk?) {
        if (talk == null) return
        val context = itemView.context
        val commercialDialog = CommercialDialog(context)
        commercialDialog.title = "提示"
        commercialDialog.content = "确定删除该会话?"
        commercialDialog.setNegativeButton("取消") { v: View? -> commercialDialog.dismiss() }
        // Deletion runs through deleteTalkByIdAsync with a null callback, so the dialog closes
        // without waiting for the result or reporting it.
        commercialDialog.setPositiveButton("确定") { v: View? ->
            val manager =
                WChatClient.at(0).getRecentTalkManager(talk.mShopParams)
            manager.deleteTalkByIdAsync(
                talk.mTalkOtherUserId,
                talk.mTalkOtherUserSource,
                null
            )
            commercialDialog.dismiss()
        }
        // Touching outside does not close the dialog, so a stray tap cannot skip the choice.
        commercialDialog.setCanceledOnTouchOutside(false)
        commercialDialog.show()
    }

    private fun msgRead(talk: Talk?) {
        if (talk == null) return
        // The talk is acknowledged as shown, keyed by the other user's id and source.
        val manager = WChatClient.at(0).getRecentTalkManager(talk.mShopParams)
        manager.ackTalkShow(talk.mTalkOtherUserId, talk.mTalkOtherUserSource)
    }

}
