// Working replacement for the IM UI kit's logic layer: what the chat screen gives its view-model (com.dortefen.wchat.logic, not served).
package com.dortefen.wchat.logic.chat.vv;

import com.common.gmacs.parse.message.Message;
import com.dortefen.wchat.logic.chat.vm.MessageWrapper;

public interface IChatVVCallBack {
    /** The screen's list item for a message. */
    MessageWrapper wrapMessage(Message message);

    /** The list changed; newAtEnd when a message was added at the end. */
    void onMessagesChanged(boolean newAtEnd);

    void onSendMessageResult(Message message, int errorCode, String errorMessage);
}
