package com.android.gmacs.chat.view.widget;

import com.common.gmacs.parse.message.Message;

/**
 * The chat screen turns on multi-select, starting from the long-pressed message.
 */
public interface MoreActionListener {
    void onMultiSelect(Message message);
}
