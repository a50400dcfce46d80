// Working replacement for the IM SDK's quoted message inside a text message (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

public class ImQuoteContent {
    public IMMessage quotedContent;
    public String quotedShowType;
    public String quotedUserShowName;
}
