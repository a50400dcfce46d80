// Working replacement for the IM SDK's highlighted range of a contact card's text (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

public class ContactPos {
    public int posStart, posEnd;

    public int getPosStart() {
        return posStart;
    }

    public int getPosEnd() {
        return posEnd;
    }
}
