// Working replacement for the IM SDK's request to provide a contact (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

public class IMProvideCardContactInfoMsg extends IMMessage {
    public String text;
    public ContactPos contact = new ContactPos();

    public ContactPos getContact() {
        return contact;
    }

    @Override
    public String getShowType() {
        return "provide_contactinfo_card";
    }

    @Override
    public String getPlainText() {
        return text == null ? "[请提供联系方式]" : text;
    }
}
