/*
 * Renders a chat card that shows the other party's name, avatar, phone number and the value from
 * getWeChat, with copy, dial and refresh actions. setDataForView clears mContactInfo and asks
 * ContactsManager to glance the card by its check code; the asynchronous callback fills the phone
 * and getWeChat texts. The card starts collapsed. Tapping the click text calls showLogic to reveal
 * the rows and caches the info under the message ID in getDefaultContactExpandData, so a later
 * bind of the same message reopens expanded. Copy and dial act only when the info isUpToDate;
 * otherwise the hint row lets the user request fresh card info.
 */
package com.android.gmacs.chat.view.card;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.chat.view.MsgLongClickAction;
import com.android.gmacs.utils.ImageUtil;
import com.android.gmacs.utils.NetworkUtil;
import com.android.gmacs.utils.ToastUtil;
import com.android.gmacs.widget.GmacsHintDialog;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.ContactsManager;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMDefaultContactInfoMsg;
import com.common.gmacs.parse.contact.CardContactInfo;
import com.common.gmacs.parse.pair.TalkOtherPair;
import com.common.gmacs.utils.GLog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

/**
 * 联系方式卡片
 *
 */

public class IMDefaultContactInfoCardView extends IMMessageView {
	
	private static final String TAG = "IMDefaultContactInfoCardView";
	private TextView mTvName, mTvCopy, mTvCall, mTvWxChat, mTvPhone, mTvClick, mTvHint;
	private LinearLayout mPhoneLayout,mWxChatLayout,mHintLayout;
	// 卡片发送者头像
	private NetworkImageView mNivHead;
	private View mLineView;
	private CardContactInfo mContactInfo;
	/**
	 * Keeps the layout's original label of the click text, because showLogic may overwrite it with
	 * the empty-contact text and must restore it when a recycled view is collapsed again.
	 */
	private CharSequence mClickText;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup viewGroup, int maxWidth) {
		// Sent-by-self cards use the right-hand layout, others the left; both layouts must contain
		// every id looked up below or the casts and listeners fail.
		if (isSentBySelf) {
			mContentView = inflater.inflate(R.layout.gmacs_default_contact_info_card_right, viewGroup, false);
		} else {
			mContentView = inflater.inflate(R.layout.gmacs_default_contact_info_card_left, viewGroup, false);
		}
		mContentView.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		mTvName = (TextView) mContentView.findViewById(R.id.tv_default_contact_name);
		mTvPhone = (TextView) mContentView.findViewById(R.id.tv_default_contact_phone);
		mTvWxChat = (TextView) mContentView.findViewById(R.id.tv_default_contact_wxchat);
		mTvClick = (TextView)mContentView.findViewById(R.id.tv_default_contact_click);
		// Read right after inflation, before showLogic or any bind has changed the text.
		mClickText = mTvClick.getText();
		mTvHint= (TextView)mContentView.findViewById(R.id.tv_default_contact_hint);
		mTvCopy = (TextView) mContentView.findViewById(R.id.tv_default_contact_copy_wxchat);
		mTvCall = (TextView) mContentView.findViewById(R.id.tv_default_contact_call_phone);
		mPhoneLayout = (LinearLayout)mContentView.findViewById(R.id.ll_default_contact_phone_layout);
		mWxChatLayout = (LinearLayout)mContentView.findViewById(R.id.ll_default_contact_wxchat_layout);
		mHintLayout = (LinearLayout)mContentView.findViewById(R.id.ll_default_contact_hint_layout);
		mNivHead = (NetworkImageView) mContentView.findViewById(R.id.niv_default_contact_head);
		mLineView = mContentView.findViewById(R.id.default_contact_line);
		addListener();
		return mContentView;
	}

	private void addListener() {
		mTvCall.setOnClickListener(this);
		mTvCopy.setOnClickListener(this);
		mTvClick.setOnClickListener(this);
		mTvHint.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Expanding only works once the glance callback has set mContactInfo; before that the tap
		// does nothing here.
		if(v.getId() == R.id.tv_default_contact_click) {
			if (mContactInfo != null) {
				showLogic(mContactInfo);
				if (chatVV != null) {
					chatVV.itemExpandShowFull(getPosition(), 40);
				}
				// Caching by mMsgId lets setDataForView restore the expanded state when this row
				// is rebound after scrolling.
				getDefaultContactExpandData().put(mIMMessage.message.mMsgId, mContactInfo);
			}
		}else if(v.getId() == R.id.tv_default_contact_copy_wxchat){
			// Stale (not up-to-date) info is shown greyed by showLogic and copying is refused here
			// too; the value is trimmed before it goes to the clipboard.
			if (mContactInfo != null && mContactInfo.isUpToDate()) {
				ClipboardManager cmb = (ClipboardManager) mContentView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setPrimaryClip(ClipData.newPlainText("WChat", mContactInfo.getWeChat().trim()));
				ToastUtil.showToast("复制成功");
			}
		}else if(v.getId() == R.id.tv_default_contact_call_phone){
			if (mContactInfo != null && mContactInfo.isUpToDate()) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mContactInfo.getTel()));
				mContentView.getContext().startActivity(intent);
			}
		}else if(v.getId() == R.id.tv_default_contact_hint){
			if (chatVV == null) {
				GLog.e(TAG, "Requesting the newest contact card info is failed due to the chatVV is null.");
				return;
			}
			if(!NetworkUtil.isNetworkAvailable()){
				ToastUtil.showToast("请检查网络连接");
				return;
			}
			TalkOtherPair pair = new TalkOtherPair(chatVV.getOtherId(), chatVV.getOtherSource(),
					chatVV.getShopParams());
			// The callback reacts only to a failure that carries a message, which it shows in a
			// single-button dialog; a success changes nothing in this view.
			chatVV.getWChatClient().getContactsManager().requestContactCardInfo(pair, new ClientManager.CallBack() {
				@Override
				public void done(int errorCode, final String errorMessage) {
					if (errorCode != 0) {
						if (!TextUtils.isEmpty(errorMessage)) {
							final GmacsHintDialog hintDialog = new GmacsHintDialog(mContentView.getContext(),
									GmacsHintDialog.ButtonMode.ONLY_RIGHT, errorMessage);
							hintDialog.show();
							hintDialog.setConfirmListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									WmdaAgent.onViewClick(v);
									hintDialog.dismiss();
								}
							});
						}
					}
				}
			});
		}
	}

	/**
	 * A null argument means collapsed: all rows hidden and the original click label shown.
	 * Example: tel "123" and an empty getWeChat value show only the phone row, hide the divider
	 * and hide the click text; both empty shows "联系方式为空". Call and copy turn blue when up to date,
	 * else grey, and the hint row shows only when not up to date.
	 */
	private void showLogic(CardContactInfo contactInfo){
		if(contactInfo != null){
			mPhoneLayout.setVisibility(TextUtils.isEmpty(contactInfo.getTel()) ? View.GONE : View.VISIBLE);
			mWxChatLayout.setVisibility(TextUtils.isEmpty(contactInfo.getWeChat()) ? View.GONE : View.VISIBLE);
			mLineView.setVisibility(TextUtils.isEmpty(contactInfo.getTel()) || TextUtils.isEmpty(contactInfo.getWeChat()) ? View.GONE : View.VISIBLE);

			mHintLayout.setVisibility(contactInfo.isUpToDate() ? View.GONE : View.VISIBLE);
			mTvCall.setTextColor(contactInfo.isUpToDate() ? Color.parseColor("#3478F6") : Color.parseColor("#ADB1C6"));
			mTvCopy.setTextColor(contactInfo.isUpToDate() ? Color.parseColor("#3478F6") : Color.parseColor("#ADB1C6"));

			if (TextUtils.isEmpty(contactInfo.getTel()) && TextUtils.isEmpty(contactInfo.getWeChat())) {
				mTvClick.setVisibility(View.VISIBLE);
				mTvClick.setText("联系方式为空");
			} else {
				mTvClick.setVisibility(View.GONE);
			}
		}else{
			mPhoneLayout.setVisibility(View.GONE);
			mLineView.setVisibility(View.GONE);
			mHintLayout.setVisibility(View.GONE);
			mWxChatLayout.setVisibility(View.GONE);
			mTvClick.setText(mClickText);
			mTvClick.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setDataForView(IMMessage imMessage) {
		super.setDataForView(imMessage);
		final IMDefaultContactInfoMsg contactInfoMsg = (IMDefaultContactInfoMsg) imMessage;
		// Cleared first so copy or dial on a recycled view cannot use info from the previously
		// bound message.
		mContactInfo = null;
		// Only warns; the glance request below is still issued.
		if(!NetworkUtil.isNetworkAvailable()){
			ToastUtil.showToast("请检查网络连接");
		}
		if (contactInfoMsg != null) {
			TalkOtherPair pair = new TalkOtherPair(chatVV.getOtherId(), chatVV.getOtherSource(),
					chatVV.getShopParams());
			chatVV.getWChatClient().getContactsManager()
					.glanceCardContactInfo(contactInfoMsg.getCheckCode(), pair, new ContactsManager.CardContactInfoCb() {
						@Override
						public void onCardContactInfo(int errorCode, String errorMsg, CardContactInfo info) {
							// The view may have been rebound to another message before the reply
							// arrives, so a reply for any message other than the current one is
							// dropped.
							if (mIMMessage != contactInfoMsg) {
								return;
							}
							if(errorCode == 0 && info != null){
								// Row visibility is not updated here; it stays as showLogic set it
								// from the cached expand data.
								mContactInfo = info;
								mTvPhone.setText(info.getTel());
								mTvWxChat.setText(info.getWeChat());
							} else {
								GLog.e(TAG, "glanceCardContactInfo CardContactInfo is NullPoint");
							}
						}
					});
		}else{
			GLog.e(TAG, "setDataForView IMDefaultContactInfoMsg is NullPoint");
		}
		// A null result means this message was never expanded, which shows the collapsed state.
		CardContactInfo contactInfo = (CardContactInfo) getDefaultContactExpandData().get(imMessage.message.mMsgId);
		showLogic(contactInfo);
		// Name and avatar come from the chat's other user, not from the message, and are left as
		// they were when that user info is null.
		if (chatVV.getOtherUserInfo() != null) {
			mTvName.setText(chatVV.getOtherUserInfo().getNameToShow());
			mNivHead.setDefaultImageResId(R.drawable.gmacs_ic_default_avatar)
					.setErrorImageResId(R.drawable.gmacs_ic_default_avatar)
					.setImageUrl(ImageUtil.makeUpUrl(chatVV.getOtherUserInfo().getAvatar(),
							NetworkImageView.IMG_RESIZE, NetworkImageView.IMG_RESIZE));
		}
	}
	/**
	 * Binds from a caller-supplied, non-null contactInfo and sender name and avatar without any
	 * network request, and does not call showLogic.
	 */
	public void setDataForView(IMMessage imMessage, CardContactInfo contactInfo,String senderName, String senderAvatar) {
		super.setDataForView(imMessage);
		final IMDefaultContactInfoMsg contactInfoMsg = (IMDefaultContactInfoMsg) imMessage;
		mContactInfo = contactInfo;
		mTvPhone.setText(contactInfo.getTel());
		mTvWxChat.setText(contactInfo.getWeChat());
		mTvName.setText(senderName);
		mNivHead.setDefaultImageResId(R.drawable.gmacs_ic_default_avatar)
				.setErrorImageResId(R.drawable.gmacs_ic_default_avatar)
				.setImageUrl(ImageUtil.makeUpUrl(senderAvatar,NetworkImageView.IMG_RESIZE, NetworkImageView.IMG_RESIZE));
	}
	@Override
	protected ArrayList<MsgLongClickAction> getLongClickActionArray() {
		// Uses the default long-click actions for this message.
		return getDefault(mIMMessage);
	}
}
