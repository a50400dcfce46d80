// Working replacement for the IM SDK's remark of a contact (com.common.gmacs, not served).
package com.common.gmacs.parse.contact;

public class Remark {
    public String remark_name;
    public String remark_spell;
}
