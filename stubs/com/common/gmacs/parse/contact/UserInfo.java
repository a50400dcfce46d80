// Working replacement for the IM SDK's user or group info (com.common.gmacs, not served).
package com.common.gmacs.parse.contact;

import android.text.TextUtils;

public class UserInfo {
    public String id;
    public int source;
    public String name;
    public String avatar;
    public Remark remark = new Remark();
    public boolean silent;
    public SessionAttribute sessionAttribute = new SessionAttribute();

    public static class SessionAttribute {
        public String extra;

        public String getExtra() {
            return extra;
        }
    }

    public String getId() {
        return id;
    }

    public int getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNameToShow() {
        return remark != null && !TextUtils.isEmpty(remark.remark_name) ? remark.remark_name : name;
    }

    public boolean isSilent() {
        return silent;
    }
}
