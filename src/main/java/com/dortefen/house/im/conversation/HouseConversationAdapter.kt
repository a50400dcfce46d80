/*
 * Adapts the talk list into a RecyclerView that has one or two fixed rows on top. Row 0 is the
 * permission row when showNotification is true, otherwise the push row. With showNotification, the
 * push row follows at position 1. All later rows are conversations, and getRealPosition shifts
 * their index back. Replacing talkVV or toggling showNotification reloads the whole list, because
 * every offset changes.
 */
package com.dortefen.house.im.conversation

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.android.gmacs.conversation.business.TalkExtend
import com.dortefen.house.im.R
import com.dortefen.house.im.conversation.viewHolder.BaseConvViewHolder
import com.dortefen.house.im.conversation.viewHolder.ConversationViewHolder
import com.dortefen.house.im.conversation.viewHolder.NotificationMsgViewHolder
import com.dortefen.house.im.conversation.viewHolder.NotificationStatusViewHolder
import com.dortefen.house.im.databinding.ItemHouseConversationBinding
import com.dortefen.wchat.logic.talk.vv.TalkVV

class HouseConversationAdapter(var fragment: HouseConversationFragment) : RecyclerView.Adapter<BaseConvViewHolder>() {

    var talkVV = null as? TalkVV
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * 是否显示跳转权限
     */
    var showNotification = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseConvViewHolder {
        // The view type from getItemViewType picks the holder; any other type falls through to a
        // data-bound conversation item.
        if (TYPE_PERMISSION_ITEM == viewType) {
            //跳转权限
            return NotificationStatusViewHolder(fragment, parent)
        }

        if (TYPE_PUSH_ITEM == viewType) {
            return NotificationMsgViewHolder(fragment, parent)
        }

        val binding = DataBindingUtil.inflate<ItemHouseConversationBinding>(
            LayoutInflater.from(fragment.requireContext()),
            R.layout.item_house_conversation,
            parent,
            false)
        return ConversationViewHolder(binding)
    }

    override fun getItemCount(): Int {
        // Counts the talks, plus the push row always, plus the permission row when it is shown;
        // for example, 3 talks with showNotification gives 5.
        var count = talkVV?.getTalks()?.size ?: 0
        if (showNotification) count++
        count++
        return count
    }

    /**
     * Maps an adapter position to a talk index by removing the header rows: with showNotification,
     * position 2 gives 0; without it, position 1 gives 0.
     */
    private fun getRealPosition(oldPosition: Int): Int {
        var position = oldPosition
        position--
        if (showNotification) {
            if (position > 0) position--
        }
        return position
    }

    override fun onBindViewHolder(holder: BaseConvViewHolder, position: Int) {
        // Header rows carry no talk data, so they are bound with an empty TalkExtend.
        if (holder is NotificationStatusViewHolder) {
            holder.bindView(TalkExtend())
            return
        }

        if (holder is NotificationMsgViewHolder) {
            holder.bindView(TalkExtend())
            return
        }
        // When no talkVV is set, conversation rows stay unbound.
        talkVV?.let {
            holder.bindView(it.getItem(getRealPosition(position)))
        }
    }

    override fun getItemViewType(position: Int): Int {
        var posType = position
        if (posType == 0) {
            return if (showNotification) TYPE_PERMISSION_ITEM else TYPE_PUSH_ITEM
        }

        posType--
        //显示通知
        if (showNotification) {
            if (0 == posType) {
                return TYPE_PUSH_ITEM
            }
        }

        return TYPE_CONVERSATION_ITEM
    }

    companion object {
        //针对列表的item布局类型
        const val TYPE_CONVERSATION_ITEM = 0
        const val TYPE_PUSH_ITEM = 1
        const val TYPE_PERMISSION_ITEM = 2
    }
}
