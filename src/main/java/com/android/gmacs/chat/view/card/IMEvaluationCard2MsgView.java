/*
 * Renders an evaluation-card message and lets the receiver score it and submit the result.
 * initView inflates the card, adds the DimensionLayout and wires the commit button and remark text
 * to click handlers. setDataForView binds an IMEvaluationCard2Msg and switches between the open
 * state (status 0) and the finished state. The click handlers read the message from the last
 * binding, so setDataForView must run before the user can tap. commitCard2Info checks the draft
 * selections and remark stored in the message's mTemporary, builds an EvaluationCard2Result and
 * sends it through the business manager.
 */
package com.android.gmacs.chat.view.card;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.chat.view.MsgLongClickAction;
import com.android.gmacs.chat.view.widget.DimensionLayout;
import com.android.gmacs.chat.view.widget.EvaluationCardTitleLayout;
import com.android.gmacs.chat.view.widget.IEvaluationViewListener;
import com.android.gmacs.utils.NetworkUtil;
import com.android.gmacs.utils.ToastUtil;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMEvaluationCard2Msg;
import com.common.gmacs.parse.evaluation.BaseEvaluationDimension;
import com.common.gmacs.parse.evaluation.EvaluationCard2Result;
import com.common.gmacs.parse.evaluation.EvaluationCard2Temporary;
import com.common.gmacs.parse.evaluation.EvaluationDimensionResult;
import com.common.gmacs.parse.message.Message;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

public class IMEvaluationCard2MsgView extends IMMessageView implements IEvaluationViewListener {
    private LinearLayout satisfyContainer;
    private DimensionLayout mDimensionLayout;
    private EvaluationCardTitleLayout titleContainer;
    private TextView remarkText, commitBtn, tipTextView;
    private View line;
    /**
     * Message from the latest setDataForView call. The commit and remark click handlers read it,
     * so it is shared between binding and user actions.
     */
    private IMEvaluationCard2Msg imEvaluationCard2Msg;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup parentView, int maxWidth) {
        mContentView = inflater.inflate(R.layout.gmacs_evaluation_card_item, parentView, false);
        titleContainer = (EvaluationCardTitleLayout) mContentView.findViewById(R.id.titleContainer);
        satisfyContainer = (LinearLayout) mContentView.findViewById(R.id.satisfyContainer);
        remarkText = (TextView) mContentView.findViewById(R.id.remarkInfo);
        line = mContentView.findViewById(R.id.line);
        tipTextView = (TextView) mContentView.findViewById(R.id.tips);
        commitBtn = (TextView) mContentView.findViewById(R.id.commit);
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                commitCard2Info();
            }
        });
        // Inflated with satisfyContainer as parent only to get layout params (attachToRoot is
        // false), then attached explicitly on the next line.
        mDimensionLayout = (DimensionLayout) inflater.inflate(R.layout.gmacs_dimension_container,satisfyContainer,false);
        satisfyContainer.addView(mDimensionLayout);
        remarkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // Before any message is bound, a tap on the remark does nothing. After that, the
                // input activity receives the message so it can fill the remark draft.
                if (imEvaluationCard2Msg != null) {
                    mMessageListener.openInputActivity(imEvaluationCard2Msg);
                }
            }
        });
        return mContentView;
    }

    /**
     * The checks run in a fixed order and the first failure shows a toast and returns without
     * sending: self-sent card, no network, no draft, empty selection map, required remark missing,
     * then any dimension without a choice.
     */
    private void commitCard2Info() {
        if (isSentBySelf) {
            ToastUtil.showToast("自己发起的评价邀请，不可自己评价。");
            return;
        }
        if(!NetworkUtil.isNetworkAvailable()){
            ToastUtil.showToast("网络不通,请重试");
            return;
        }
        EvaluationCard2Temporary temporary = imEvaluationCard2Msg.mTemporary;
        if(temporary == null){
            ToastUtil.showToast("请填写评价卡片");
            return;
        }
        if (temporary.mTemporaryHashMap == null || temporary.mTemporaryHashMap.size() == 0) {
            ToastUtil.showToast("请填选择维度");
            return;
        }
        // mRequired == 1 makes the remark mandatory. Any other value lets an empty remark pass.
        if (imEvaluationCard2Msg.mRemarkInfo.mRequired == 1 && TextUtils.isEmpty(temporary.mTemporaryRemark)) {
            ToastUtil.showToast("请您对本次填写本次评价");
            return;
        }
        EvaluationCard2Result card2Result = new EvaluationCard2Result();
        card2Result.mExtra = imEvaluationCard2Msg.extra;
        card2Result.mRemark = temporary.mTemporaryRemark;
        card2Result.mDimensions = new ArrayList<EvaluationDimensionResult>();
        for (int i = 0; i < imEvaluationCard2Msg.mDimensions.size(); i++) {
            BaseEvaluationDimension dimension = imEvaluationCard2Msg.mDimensions.get(i);
            // Selections are keyed by each dimension's mIndex. If one dimension has no entry, the
            // whole submit stops, and results already built for earlier dimensions are dropped
            // with card2Result.
            if (!temporary.mTemporaryHashMap.containsKey(dimension.mIndex)) {
                ToastUtil.showToast("请完善选择维度");
                return;
            }
            EvaluationDimensionResult evaluationResult = new EvaluationDimensionResult();
            // The map stores a zero-based choice and the submitted score is one higher. For
            // example, a stored 2 is sent as score 3.
            evaluationResult.mScore = temporary.mTemporaryHashMap.get(dimension.mIndex) + 1;
            evaluationResult.mIndex = dimension.mIndex;
            evaluationResult.mTitle = dimension.mTitle;
            card2Result.mDimensions.add(evaluationResult);
        }
        Message message = imEvaluationCard2Msg.message;
        // The server call gets the original message's id, sender and receiver plus the card's show
        // type and scene. The callback only shows the error text when the code is nonzero. A
        // successful submit changes nothing here.
        chatVV.getWChatClient().getBusinessManager().commitEvaluationCard2Result(message.mMsgId, message.mSenderInfo, message.mReceiverInfo, imEvaluationCard2Msg.getShowType(), imEvaluationCard2Msg.mBusScene, card2Result, new ClientManager.CallBack() {
            @Override
            public void done(int i, String s) {
                if (i != 0) {
                    ToastUtil.showToast(s);
                }
            }
        });
    }

    @Override
    public void setDataForView(IMMessage imMessage) {
        super.setDataForView(imMessage);
        // Clears the remark left over from a recycled message, because the remark text below is
        // only set when a draft remark exists.
        resetViewStatus();
        imEvaluationCard2Msg = (IMEvaluationCard2Msg) imMessage;
        int status = imEvaluationCard2Msg.mStatus;
        // Status 0 is the open state and shows the reassurance subtitle. Any other status shows
        // the title with an empty subtitle.
        if (status == 0) {
            titleContainer.notifyData(imEvaluationCard2Msg.mTitle, "对方无法查看本次评价结果，请放心填写");
        } else {
            titleContainer.notifyData(imEvaluationCard2Msg.mTitle, "");
        }
        mDimensionLayout.notifyData(imEvaluationCard2Msg);
        // The dimension layout reports changes back through this view's refreshUI.
        mDimensionLayout.setListener(this);
        if (status == 0) {
            tipTextView.setVisibility(View.GONE);
            remarkText.setVisibility(View.VISIBLE);
            if (imEvaluationCard2Msg.mTemporary != null && !TextUtils.isEmpty(imEvaluationCard2Msg.mTemporary.mTemporaryRemark)) {
                remarkText.setText(imEvaluationCard2Msg.mTemporary.mTemporaryRemark);
            }
            line.setVisibility(View.VISIBLE);
            commitBtn.setVisibility(View.VISIBLE);
            // The button is clickable only when every dimension has a choice. For example, with 3
            // dimensions and 2 chosen it stays disabled and grey. When a remark is required but
            // empty, it stays clickable with the grey colour, and commitCard2Info then shows the
            // remark toast.
            if(imEvaluationCard2Msg.mTemporary != null && imEvaluationCard2Msg.mTemporary.mTemporaryHashMap != null
                    && imEvaluationCard2Msg.mTemporary.mTemporaryHashMap.size() == imEvaluationCard2Msg.mDimensions.size()){
                if(imEvaluationCard2Msg.mRemarkInfo.mRequired == 1){
                    if (!TextUtils.isEmpty(imEvaluationCard2Msg.mTemporary.mTemporaryRemark)) {
                        commitBtn.setClickable(true);
                        commitBtn.setTextColor(mContentView.getResources().getColor(R.color.evaluation_label_select));
                    }else{
                        commitBtn.setClickable(true);
                        commitBtn.setTextColor(mContentView.getResources().getColor(R.color.evaluation_satisfy_unSelect));
                    }
                }else{
                    commitBtn.setClickable(true);
                    commitBtn.setTextColor(mContentView.getResources().getColor(R.color.evaluation_label_select));
                }
            }else{
                commitBtn.setClickable(false);
                commitBtn.setTextColor(mContentView.getResources().getColor(R.color.evaluation_satisfy_unSelect));
            }
        }else{
            // In the finished state the commit button and divider are hidden and the tip is shown.
            // The remark row shows the submitted remark, or is hidden if there is none.
            commitBtn.setVisibility(View.GONE);
            if(imEvaluationCard2Msg.mEvaluationResult != null && !TextUtils.isEmpty(imEvaluationCard2Msg.mEvaluationResult.mRemark)){
                remarkText.setVisibility(View.VISIBLE);
                remarkText.setText(imEvaluationCard2Msg.mEvaluationResult.mRemark);
            }else {
                remarkText.setVisibility(View.GONE);
            }
            line.setVisibility(View.GONE);
            tipTextView.setVisibility(View.VISIBLE);
        }
    }

    private void resetViewStatus() {
        remarkText.setText("");
    }

    @Override
    protected ArrayList<MsgLongClickAction> getLongClickActionArray() {
        ArrayList<MsgLongClickAction> list = new ArrayList<MsgLongClickAction>();
        list.add(new MsgLongClickAction("删除", R.drawable.wchat_icon_msg_long_click_delete));
        list.add(new MsgLongClickAction("撤回", R.drawable.wchat_icon_msg_long_click_revoke));
        list.add(new MsgLongClickAction("多选", R.drawable.wchat_icon_msg_long_click_multiselect));
        return list;
    }

    @Override
    public void refreshUI() {
        mMessageListener.refreshUI();
    }
}
