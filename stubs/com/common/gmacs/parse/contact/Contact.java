// Working replacement for the IM SDK's person contact (com.common.gmacs, not served).
package com.common.gmacs.parse.contact;

import com.common.gmacs.utils.StringUtil;

public class Contact extends UserInfo {
    public Contact() {
    }

    public Contact(String id, int source, String name, String avatar) {
        this.id = id;
        this.source = source;
        this.name = name;
        this.avatar = avatar;
    }

    public String getSpellToCompare() {
        return StringUtil.getFirstLetter(getNameToShow());
    }
}
