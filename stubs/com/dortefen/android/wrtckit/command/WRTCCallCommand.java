// Plain stand-in for the call kit's call command (com.dortefen.android.wrtckit; only one file of the kit is in the tree, and no call device runs here).
package com.dortefen.android.wrtckit.command;

public class WRTCCallCommand extends WRTCCommand {
    /** "audio" or "video". */
    public String callType;
    public String toId, shopId, avatar, name;
    public int toSource, shopSource;

    public String getToId() {
        return toId;
    }

    public int getToSource() {
        return toSource;
    }

    public static WRTCCallCommand getInitiatorCallCommand(String type, String selfId, int selfSource, String otherId, int otherSource,
                                                          String shopId, int shopSource, String avatar, String name, String extend) {
        WRTCCallCommand c = new WRTCCallCommand();
        c.callType = type;
        c.senderId = selfId;
        c.senderSource = selfSource;
        c.toId = otherId;
        c.toSource = otherSource;
        c.shopId = shopId;
        c.shopSource = shopSource;
        c.avatar = avatar;
        c.name = name;
        c.extend = extend;
        return c;
    }
}
