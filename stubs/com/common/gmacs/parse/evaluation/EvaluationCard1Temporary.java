// Working replacement for the IM SDK's satisfaction evaluation being edited (com.common.gmacs, not served).
package com.common.gmacs.parse.evaluation;

import java.util.ArrayList;

public class EvaluationCard1Temporary {
    public int mTemporaryOption = -1;
    public String mTemporaryRemark;
    public ArrayList<String> mTemporaryLabels = new ArrayList<>();
}
