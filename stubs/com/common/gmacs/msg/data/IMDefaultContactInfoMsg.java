// Working replacement for the IM SDK's contact card that reveals phone and WeChat (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

public class IMDefaultContactInfoMsg extends IMMessage {
    public String text, checkCode, tel, weChat;
    public ContactPos cardContact = new ContactPos();

    public String getCheckCode() {
        return checkCode;
    }

    public ContactPos getCardContact() {
        return cardContact;
    }

    @Override
    public String getShowType() {
        return "default_contactinfo_card";
    }

    @Override
    public String getPlainText() {
        return text == null ? "[联系方式]" : text;
    }
}
