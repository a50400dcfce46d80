// Working replacement for the IM SDK's item of a merged-forward record (com.common.gmacs, not served).
package com.common.gmacs.parse.message;

import com.common.gmacs.parse.contact.CardContactInfo;

public class BatchForwardMsgItem {
    public Message message;
    public String avatar;
    public String sender_name;
    public CardContactInfo cardContactInfo;
}
