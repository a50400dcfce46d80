/*
 * Declares the factory that builds the chat list view inside a root group and sets up its
 * view-model. The view-model is set up with a lifecycle owner, chat parameters and a presenter
 * callback, with an overload that also takes a WChatClient.
 */
package com.android.gmacs.chat.view;

import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import com.common.gmacs.core.WChatClient;
import com.dortefen.wchat.logic.chat.ChatParam;
import com.dortefen.wchat.logic.chat.vv.IChatVV;
import com.dortefen.wchat.logic.chat.vv.IChatVVCallBack;

/**
 * Builds the chat list view and its view-model.
 */
public interface IChatViewWrapper {
    IChatView createChatViewDelegate(ViewGroup root);

    IChatVV getChatVV();

    void setScrollListener(ChatScrollListener scrollListener);

    void initChatVV(LifecycleOwner lifecycleOwner, ChatParam param, IChatVVCallBack presenter);

    void initChatVV(WChatClient client, LifecycleOwner lifecycleOwner, ChatParam param, IChatVVCallBack presenter);
}
