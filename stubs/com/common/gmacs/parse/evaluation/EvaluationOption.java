// Working replacement for the IM SDK's evaluation option with its remark rule (com.common.gmacs, not served).
package com.common.gmacs.parse.evaluation;

public class EvaluationOption extends BaseEvaluationOption {
    public RemarkInfo mRemarkInfo = new RemarkInfo();
}
