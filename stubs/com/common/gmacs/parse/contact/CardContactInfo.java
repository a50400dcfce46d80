// Working replacement for the IM SDK's contact card (phone and WeChat) (com.common.gmacs, not served).
package com.common.gmacs.parse.contact;

public class CardContactInfo {
    private String tel, weChat;
    private boolean upToDate = true;

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getWeChat() {
        return weChat;
    }

    public void setWeChat(String weChat) {
        this.weChat = weChat;
    }

    public boolean isUpToDate() {
        return upToDate;
    }

    public void setUpToDate(boolean upToDate) {
        this.upToDate = upToDate;
    }
}
