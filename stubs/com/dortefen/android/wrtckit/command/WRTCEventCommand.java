// Plain stand-in for the call kit's event command (com.dortefen.android.wrtckit; only one file of the kit is in the tree, and no call device runs here).
package com.dortefen.android.wrtckit.command;

public class WRTCEventCommand {
    public String otherId, senderId, eventType, eventInfo;
    public int otherSource, senderSource;
    public boolean isInitiator;
}
