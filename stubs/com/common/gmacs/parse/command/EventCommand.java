// Working replacement for the IM SDK's event command sent to another user (com.common.gmacs, not served).
package com.common.gmacs.parse.command;

public class EventCommand {
    public String userId;
    public int userSource;
    public boolean needOfflinePush;
    public String eventType;
    public String eventInfo;
}
