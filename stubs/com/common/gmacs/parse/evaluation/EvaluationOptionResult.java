// Working replacement for the IM SDK's chosen evaluation option (com.common.gmacs, not served).
package com.common.gmacs.parse.evaluation;

import java.util.ArrayList;

public class EvaluationOptionResult extends BaseEvaluationOption {
    public ArrayList<String> mLabels = new ArrayList<>();
    public String mRemark;
}
