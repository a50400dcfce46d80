/*
 * Adapts the conversation RecyclerView to the shared RecyclerView bridge, reporting no header or
 * footer views and ignoring more-option visibility changes.
 */
package com.dortefen.house.im.conversation

import androidx.recyclerview.widget.RecyclerView

import com.common.gmacs.parse.message.Message
import com.dortefen.wchat.logic.RecyclerViewBridge

class HouseConversationRvBridge(recyclerView: RecyclerView) : RecyclerViewBridge(recyclerView) {

    override fun getHeaderViewsCount(): Int {
        return 0
    }

    override fun getFooterViewsCount(): Int {
        return 0
    }

    override fun setMoreOptionVisibility(selectedMessage: Message?, visible: Boolean) {}
}
