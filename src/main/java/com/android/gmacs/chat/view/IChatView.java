/*
 * Declares the calls a chat screen makes on its message list: refreshing from a visible position,
 * showing or hiding the footer, toggling a message's extra options, reading the selected messages,
 * and paging through IPaging.
 */
package com.android.gmacs.chat.view;

import android.view.View;

import com.android.gmacs.bean.BatchForwardMsgModel;
import com.common.gmacs.parse.message.Message;

import java.util.List;

/**
 * The message list of the chat screen.
 */
public interface IChatView extends IPaging {
    void refresh(int firstVisibleItem, View view);

    void hideFooter();

    void showFooter();

    void setMoreOptionVisibility(Message message, boolean turnOn);

    List<BatchForwardMsgModel> getSelectedMsgsProvider();
}
