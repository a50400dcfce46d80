// Working replacement for the IM SDK's evaluation dimension (com.common.gmacs, not served).
package com.common.gmacs.parse.evaluation;

public class BaseEvaluationDimension {
    public int mIndex;
    public String mTitle;
}
