// Working replacement for the IM SDK's evaluation remark rule (com.common.gmacs, not served).
package com.common.gmacs.parse.evaluation;

public class RemarkInfo {
    /** 1 when a remark must be written. */
    public int mRequired;
}
