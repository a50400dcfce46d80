// Plain stand-in for the call kit's received call command (com.dortefen.android.wrtckit; only one file of the kit is in the tree, and no call device runs here).
package com.dortefen.android.wrtckit.command;

import org.json.JSONObject;

public class WRTCCommand {
    public String senderId, roomId, extend;
    public int senderSource;

    /** A call command of the IM client's JSON, or null for anything else. */
    public static WRTCCommand parseWRTCCommand(String json) {
        try {
            JSONObject o = new JSONObject(json);
            if (!"call".equals(o.optString("type"))) return null;
            WRTCCallCommand c = new WRTCCallCommand();
            c.senderId = o.optString("sender_id");
            c.senderSource = o.optInt("sender_source");
            c.toId = o.optString("receiver_id");
            c.toSource = o.optInt("receiver_source");
            c.roomId = o.optString("room_id");
            c.callType = o.optInt("call_type") == 1 ? "video" : "audio";
            c.extend = o.optString("extend");
            return c;
        } catch (Exception e) {
            return null;
        }
    }
}
