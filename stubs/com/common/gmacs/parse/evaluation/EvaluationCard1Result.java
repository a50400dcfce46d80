// Working replacement for the IM SDK's committed satisfaction evaluation (com.common.gmacs, not served).
package com.common.gmacs.parse.evaluation;

public class EvaluationCard1Result {
    public String mExtra;
    public EvaluationOptionResult mSelectOption;
}
