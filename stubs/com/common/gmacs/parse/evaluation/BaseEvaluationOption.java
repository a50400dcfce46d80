// Working replacement for the IM SDK's evaluation option (com.common.gmacs, not served).
package com.common.gmacs.parse.evaluation;

import java.util.ArrayList;
import java.util.List;

public class BaseEvaluationOption {
    public int mIndex, mLevel;
    public String mTitle;
    public List<String> mLabels = new ArrayList<>();
}
