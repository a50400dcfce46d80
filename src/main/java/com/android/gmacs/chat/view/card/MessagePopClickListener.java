package com.android.gmacs.chat.view.card;

import com.android.gmacs.chat.view.MsgLongClickAction;

/**
 * A choice in a message's long-press menu.
 */
public interface MessagePopClickListener {
    void onItemClick(MsgLongClickAction action);
}
