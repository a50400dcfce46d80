package com.android.gmacs.chat.view;

/**
 * Direction of the user's scrolling in the chat list.
 */
public interface ChatScrollListener {
    void scrollUp();

    void scrollDown();
}
