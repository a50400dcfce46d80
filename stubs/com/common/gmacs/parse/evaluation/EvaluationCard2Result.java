// Working replacement for the IM SDK's committed star-rating evaluation (com.common.gmacs, not served).
package com.common.gmacs.parse.evaluation;

import java.util.ArrayList;

public class EvaluationCard2Result {
    public String mExtra, mRemark;
    /** Raw: callers store both dimensions and scored dimensions in it. */
    @SuppressWarnings("rawtypes")
    public ArrayList mDimensions = new ArrayList();
}
