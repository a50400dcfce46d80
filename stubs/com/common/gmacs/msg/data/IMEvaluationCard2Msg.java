// Working replacement for the IM SDK's star-rating evaluation card (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.evaluation.BaseEvaluationDimension;
import com.common.gmacs.parse.evaluation.EvaluationCard2Result;
import com.common.gmacs.parse.evaluation.EvaluationCard2Temporary;
import com.common.gmacs.parse.evaluation.RemarkInfo;

import java.util.ArrayList;

public class IMEvaluationCard2Msg extends IMMessage {
    public int mStatus;
    public String mTitle, mBusScene;
    public transient EvaluationCard2Temporary mTemporary = new EvaluationCard2Temporary();
    public ArrayList<BaseEvaluationDimension> mDimensions = new ArrayList<>();
    public EvaluationCard2Result mEvaluationResult;
    public RemarkInfo mRemarkInfo = new RemarkInfo();

    @Override
    public String getShowType() {
        return "standard_evaluate_card2";
    }

    @Override
    public String getPlainText() {
        return "[评价]" + (mTitle == null ? "" : mTitle);
    }
}
