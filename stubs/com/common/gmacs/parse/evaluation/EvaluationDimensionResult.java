// Working replacement for the IM SDK's scored evaluation dimension (com.common.gmacs, not served).
package com.common.gmacs.parse.evaluation;

public class EvaluationDimensionResult extends BaseEvaluationDimension {
    public int mScore;
}
