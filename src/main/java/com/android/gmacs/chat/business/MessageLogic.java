package com.android.gmacs.chat.business;

import com.android.gmacs.event.MessageUploadingEvent;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.WithAttachment;
import com.common.gmacs.parse.message.Message;

import org.greenrobot.eventbus.EventBus;

/**
 * Passes the upload progress of a message's attachment to the screens, as a MessageUploadingEvent.
 */
public class MessageLogic implements WithAttachment.UploadListener {
    private final WChatClient client;

    public MessageLogic(WChatClient client) {
        this.client = client;
    }

    @Override
    public void onUploading(Message message, int progress) {
        EventBus.getDefault().post(new MessageUploadingEvent(client, message));
    }
}
