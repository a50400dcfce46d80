package com.dortefen.wbpush.parameter.bean;

import com.dortefen.wbpush.Push;

/**
 * A message as a push channel's receiver decoded it, before PushDispatcher hands it to the app.
 */
public class PushMessageModel {

    public Push.MessageType messageType;

    public String pushType;

    public boolean isReceiver;

    public String title;

    public String description;

    public MessageInfo serveMessage;
}
