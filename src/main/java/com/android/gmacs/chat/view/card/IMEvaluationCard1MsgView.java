/*
 * Renders an evaluation card: a title, a satisfaction selector, labels, a remark line and a commit
 * button, with rendering chosen by mStatus. A status of 0 means not yet submitted. In that state
 * the commit button is enabled only when mTemporary holds a chosen option (not -1) and any
 * required remark is present. Any other status shows the submitted result's remark and a tip. This
 * view only reads mTemporary. SatisfyLayout gets this view as its IEvaluationViewListener, and
 * refreshUI passes the request on to mMessageListener. commitCard1Info checks the same rules
 * again, then sends an EvaluationCard1Result through the business manager.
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
import com.android.gmacs.chat.view.widget.EvaluationCardTitleLayout;
import com.android.gmacs.chat.view.widget.EvaluationLabelsLayout;
import com.android.gmacs.chat.view.widget.IEvaluationViewListener;
import com.android.gmacs.chat.view.widget.SatisfyLayout;
import com.android.gmacs.utils.NetworkUtil;
import com.android.gmacs.utils.ToastUtil;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMEvaluationCard1Msg;
import com.common.gmacs.parse.evaluation.EvaluationCard1Result;
import com.common.gmacs.parse.evaluation.EvaluationCard1Temporary;
import com.common.gmacs.parse.evaluation.EvaluationOption;
import com.common.gmacs.parse.evaluation.EvaluationOptionResult;
import com.common.gmacs.parse.message.Message;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

/**
 * 评价卡片第一类的显示
 *
 */

public class IMEvaluationCard1MsgView extends IMMessageView implements IEvaluationViewListener {

	private EvaluationCardTitleLayout titleContainer;
	private LinearLayout satisfyContainer;
	private EvaluationLabelsLayout labelsContainer;
	private TextView tipTextView;
	private TextView remarkText, commitBtn;

	private IMEvaluationCard1Msg imEvaluationCard1Msg;
	private SatisfyLayout mSatisfyLayout;

	private View line;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup viewGroup, int maxWidth) {
		// One layout serves both sent and received cards.
		mContentView = inflater.inflate(R.layout.gmacs_evaluation_card_item,viewGroup,false);
		titleContainer = (EvaluationCardTitleLayout) mContentView.findViewById(R.id.titleContainer);
		satisfyContainer = (LinearLayout) mContentView.findViewById(R.id.satisfyContainer);
		labelsContainer = (EvaluationLabelsLayout) mContentView.findViewById(R.id.labelsContainer);
		tipTextView = (TextView) mContentView.findViewById(R.id.tips);
		remarkText = (TextView) mContentView.findViewById(R.id.remarkInfo);
		line = mContentView.findViewById(R.id.line);
		commitBtn = (TextView) mContentView.findViewById(R.id.commit);
		commitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WmdaAgent.onViewClick(v);
				commitCard1Info();
			}
		});
		remarkText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WmdaAgent.onViewClick(v);
				// Hands the whole message to the input screen, so the remark can be edited outside
				// the list row.
				mMessageListener.openInputActivity(imEvaluationCard1Msg);
			}
		});
		return mContentView;
	}

	@Override
	public void setDataForView(IMMessage imMessage) {
		super.setDataForView(imMessage);
		// Views are recycled, so the remark is cleared and commit disabled before each bind, and
		// only the branches below enable it.
		resetViewStatus();
		imEvaluationCard1Msg = (IMEvaluationCard1Msg) imMessage;
		// The reassurance subtitle appears only while the card is still unsubmitted.
		if (imEvaluationCard1Msg.mStatus == 0){
			titleContainer.notifyData(imEvaluationCard1Msg.mTitle, "对方无法查看本次评价结果，请放心填写");
		}else{
			titleContainer.notifyData(imEvaluationCard1Msg.mTitle, "");
		}
		layoutSatisfyContainer(imEvaluationCard1Msg);
		labelsContainer.notifyData(imEvaluationCard1Msg);
		if (imEvaluationCard1Msg.mStatus == 0) {//尚未提交评价
			tipTextView.setVisibility(View.GONE);
			commitBtn.setVisibility(View.VISIBLE);
			// -1 marks no selected option. The loop looks up the option whose mIndex equals the
			// stored choice; if none matches, nothing changes and commit stays disabled from
			// resetViewStatus.
			if (imEvaluationCard1Msg.mTemporary != null && imEvaluationCard1Msg.mTemporary.mTemporaryOption != -1) { //用户已经选中了满意度
				for (int i = 0; i < imEvaluationCard1Msg.mEvaluationOptions.size(); i++) {
					EvaluationOption option = imEvaluationCard1Msg.mEvaluationOptions.get(i);
					if (imEvaluationCard1Msg.mTemporary.mTemporaryOption == option.mIndex) {
						// Example: option 2 selected with mRequired == 1 and an empty remark gives
						// a grey, unclickable commit; adding any remark, or choosing an option
						// without a required remark, enables it.
						if (option.mRemarkInfo != null && option.mRemarkInfo.mRequired == 1){
							if (TextUtils.isEmpty(imEvaluationCard1Msg.mTemporary.mTemporaryRemark)){
								commitBtn.setClickable(false);
								commitBtn.setTextColor(mContentView.getResources().getColor(R.color.evaluation_satisfy_unSelect));
							}else{
								commitBtn.setClickable(true);
								commitBtn.setTextColor(mContentView.getResources().getColor(R.color.evaluation_label_select));
							}
						}else{
							commitBtn.setClickable(true);
							commitBtn.setTextColor(mContentView.getResources().getColor(R.color.evaluation_label_select));
						}
						remarkText.setVisibility(View.VISIBLE);
						break;
					}
				}
			} else {//没有选满意度
				remarkText.setVisibility(View.GONE);
				commitBtn.setClickable(false);
				commitBtn.setTextColor(mContentView.getResources().getColor(R.color.evaluation_satisfy_unSelect));
			}
			line.setVisibility(View.VISIBLE);
			// Restores a remark typed earlier but not yet submitted.
			if (imEvaluationCard1Msg.mTemporary != null && !TextUtils.isEmpty(imEvaluationCard1Msg.mTemporary.mTemporaryRemark)){
				remarkText.setText(imEvaluationCard1Msg.mTemporary.mTemporaryRemark);
			}

		} else { //已提交评价，展示结果
			// Submitted cards hide the editing controls; the remark shows only when the result's
			// selected option matches a listed option and has non-empty text.
			remarkText.setVisibility(View.GONE);
			commitBtn.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			tipTextView.setVisibility(View.VISIBLE);
			for (int i = 0; i < imEvaluationCard1Msg.mEvaluationOptions.size(); i++) {
				EvaluationOption option =imEvaluationCard1Msg.mEvaluationOptions.get(i);
				EvaluationCard1Result mEvaluationResult = imEvaluationCard1Msg.mEvaluationResult;
				if (mEvaluationResult != null && mEvaluationResult.mSelectOption.mIndex == option.mIndex) {
					if (!TextUtils.isEmpty(mEvaluationResult.mSelectOption.mRemark)) {
						remarkText.setVisibility(View.VISIBLE);
						remarkText.setText(mEvaluationResult.mSelectOption.mRemark);
					} else {
						remarkText.setVisibility(View.GONE);
					}
					break;
				}
			}
		}
	}

	/**
	 * 重置UI状态
	 */
	private void resetViewStatus(){
	remarkText.setText("");
	commitBtn.setClickable(false);
	commitBtn.setTextColor(mContentView.getResources().getColor(R.color.evaluation_satisfy_unSelect));
}
	/**
	 * 提交评价
	 */
	private void commitCard1Info() {
		// The sender of the invitation may not answer it.
		if (isSentBySelf) {
			ToastUtil.showToast("自己发起的评价邀请，不可自己评价。");
			return;
		}
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.showToast("网络不通,请重试");
			return;
		}
		EvaluationCard1Temporary mTemporary = imEvaluationCard1Msg.mTemporary;
		if (mTemporary == null) {
			ToastUtil.showToast("请填写评价卡片");
			return;
		}
		if (mTemporary.mTemporaryOption == -1) {
			ToastUtil.showToast("请填选择满意度");
			return;
		}
		// The option is the one whose mIndex equals mTemporaryOption.
		EvaluationOption option = null;
		for (EvaluationOption o : imEvaluationCard1Msg.mEvaluationOptions) {
			if (o.mIndex == mTemporary.mTemporaryOption) {
				option = o;
				break;
			}
		}
		// A stored index that matches no listed option is treated like no selection.
		if (option == null) {
			ToastUtil.showToast("请填选择满意度");
			return;
		}
		// The same required-remark rule that greys out the button in setDataForView, checked again
		// because this method can also be reached while the button state is stale.
		if (option != null && option.mRemarkInfo != null && option.mRemarkInfo.mRequired == 1 && TextUtils.isEmpty(mTemporary.mTemporaryRemark)){
			ToastUtil.showToast("请您对本次填写本次评价");
			return;
		}

		// The result combines the message's extra data, the user's index, labels and remark from
		// mTemporary, and the title and level from the option definition.
		EvaluationCard1Result result = new EvaluationCard1Result();
		result.mExtra = imEvaluationCard1Msg.extra;
		EvaluationOptionResult result1 = new EvaluationOptionResult();
		result1.mIndex = imEvaluationCard1Msg.mTemporary.mTemporaryOption;
		result1.mLabels = imEvaluationCard1Msg.mTemporary.mTemporaryLabels;
		result1.mTitle = option.mTitle;
		result1.mLevel = option.mLevel;
		result1.mRemark = imEvaluationCard1Msg.mTemporary.mTemporaryRemark;
		result.mSelectOption = result1;
		Message message = imEvaluationCard1Msg.message;
		// Identifies the card by message ID, sender, receiver, show type and business scene; only
		// errors are reported, as a toast, and a success does not redraw the card here.
		chatVV.getWChatClient().getBusinessManager()
				.commitEvaluationCard1Result(message.mMsgId, message.mSenderInfo,
						message.mReceiverInfo, imEvaluationCard1Msg.getShowType(),
						imEvaluationCard1Msg.mBusScene, result, new ClientManager.CallBack() {
					@Override
					public void done(int errorCode, String errorMessage) {
						if (errorCode != 0) {
							ToastUtil.showToast(errorMessage);
						}
					}
				});
	}

	private void layoutSatisfyContainer(IMEvaluationCard1Msg imEvaluationCard1Msg) {
		// The selector is inflated and attached once per view instance, then reused and refilled
		// on every bind.
		if (mSatisfyLayout == null) {
			mSatisfyLayout = (SatisfyLayout) LayoutInflater.from(mContentView.getContext()).inflate(R.layout.gmacs_evaluation_satisfy, satisfyContainer, false);
			satisfyContainer.addView(mSatisfyLayout);
			mSatisfyLayout.setListener(this);
		}
		mSatisfyLayout.notifyData(imEvaluationCard1Msg);
	}
	@Override
	public void refreshUI() {
		// Passes the refresh on to the message listener when there is one.
		if (mMessageListener != null) {
			mMessageListener.refreshUI();
		}
	}

	@Override
	protected ArrayList<MsgLongClickAction> getLongClickActionArray() {
		// Offers delete, revoke and multi-select, whichever side sent the card.
		ArrayList<MsgLongClickAction> actionArray = new ArrayList<MsgLongClickAction>();
		actionArray.add(new MsgLongClickAction("删除", R.drawable.wchat_icon_msg_long_click_delete));
		actionArray.add(new MsgLongClickAction("撤回", R.drawable.wchat_icon_msg_long_click_revoke));
		actionArray.add(new MsgLongClickAction("多选", R.drawable.wchat_icon_msg_long_click_multiselect));
		return actionArray;
	}
}
