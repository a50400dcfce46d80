// Working replacement for the IM SDK's group invitation card (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

public class IMGroupInviteCardMsg extends IMMessage {
    public String title, default_text, membersName, groupId, invite_id;
    public int pos_start, pos_end, groupSource;
    public String[] membersAvatar;

    @Override
    public String getShowType() {
        return "invitee_agreement";
    }

    @Override
    public String getPlainText() {
        return "[群邀请]" + (title == null ? "" : title);
    }
}
