// Working replacement for the IM SDK's star-rating evaluation being edited (com.common.gmacs, not served).
package com.common.gmacs.parse.evaluation;

import java.util.HashMap;

public class EvaluationCard2Temporary {
    public HashMap<Integer, Integer> mTemporaryHashMap = new HashMap<>();
    public String mTemporaryRemark;
}
