// Working replacement for the IM SDK's satisfaction evaluation card (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.evaluation.EvaluationCard1Result;
import com.common.gmacs.parse.evaluation.EvaluationCard1Temporary;
import com.common.gmacs.parse.evaluation.EvaluationOption;

import java.util.ArrayList;
import java.util.List;

public class IMEvaluationCard1Msg extends IMMessage {
    /** 0 not yet committed, 1 committed. */
    public int mStatus;
    public String mTitle, mBusScene;
    public transient EvaluationCard1Temporary mTemporary = new EvaluationCard1Temporary();
    public List<EvaluationOption> mEvaluationOptions = new ArrayList<>();
    public EvaluationCard1Result mEvaluationResult;

    @Override
    public String getShowType() {
        return "standard_evaluate_card1";
    }

    @Override
    public String getPlainText() {
        return "[评价]" + (mTitle == null ? "" : mTitle);
    }
}
