// Working replacement for the IM SDK's rich-text span (com.common.gmacs, not served): colour, bold and link of a text range.
package com.common.gmacs.msg.format;

public class Format {
    public String color;
    public boolean isBold;
    public String url;

    public Format(String color, boolean isBold, String url) {
        this.color = color;
        this.isBold = isBold;
        this.url = url;
    }
}
