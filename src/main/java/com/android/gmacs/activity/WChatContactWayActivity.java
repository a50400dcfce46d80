/*
 * Lets the user send their phone number and WeChat ID to another chat party on behalf of a shop.
 * initData reads the party and shop identifiers from the launching intent, fills in the header,
 * then fetches any contact info sent before so both fields can be prefilled. Each text change in
 * either field turns the send button on or off. Sending checks the WeChat ID's first character,
 * then calls provideCardContactInfo with flags for values the user left unchanged. Success closes
 * the screen; a failure with a message shows a dialog. mTel and mWeChat hold the fetched values,
 * which are compared with the edited text at send time.
 */
package com.android.gmacs.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.utils.GmacsUtils;
import com.android.gmacs.utils.NetworkUtil;
import com.android.gmacs.utils.ToastUtil;
import com.android.gmacs.widget.GmacsHintDialog;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.ContactsManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.CardContactInfo;
import com.common.gmacs.parse.contact.ShopParams;
import com.common.gmacs.parse.pair.TalkOtherPair;
import com.dortefen.wmda.autobury.WmdaAgent;

public class WChatContactWayActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private EditText mEtPhone, mEtWeChat;
    private NetworkImageView mNivAvatar;
    private TextView mTvName;
    private Button mBtnSend, mBtnCancel;
    private String mOtherId, mUserName, mUserAvatar;
    private int mOtherSource;
    private String mShopId;
    private int mShopSource;
    /**
     * The value "Button" gives the "my contact info" title and hides cancel; any other value gives
     * the invitation title and shows cancel.
     */
    private String mShowMethod;
    /**
     * Last values returned by the fetch; they stay null until that fetch succeeds, and in that
     * case a send marks neither value as unchanged.
     */
    private String mTel, mWeChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_way);
    }

    @Override
    protected void initView() {
        mTitleBar.mRightTextView.setVisibility(View.GONE);
        mTvName = (TextView) findViewById(R.id.tv_contact_way_name);
        mEtWeChat = (EditText) findViewById(R.id.et_contact_way_wechat);
        mEtPhone = (EditText) findViewById(R.id.et_contact_way_phone);
        mBtnSend = (Button) findViewById(R.id.btn_contact_way_send);
        mBtnCancel = (Button) findViewById(R.id.btn_contact_way_cancel);
        mNivAvatar = (NetworkImageView) findViewById(R.id.niv_contact_way_avatar);
        addListener();
    }

    private void addListener() {
        mEtPhone.addTextChangedListener(this);
        mEtWeChat.addTextChangedListener(this);
        mBtnSend.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mOtherId = getIntent().getStringExtra("userId");
        mUserName = getIntent().getStringExtra("name");
        mUserAvatar = getIntent().getStringExtra("avatar");
        // -1 stands in for a missing user or shop source extra and is passed on as is.
        mOtherSource = getIntent().getIntExtra("userSource", -1);
        mShopId = getIntent().getStringExtra("shopId");
        mShopSource = getIntent().getIntExtra("shopSource", -1);
        mShowMethod = getIntent().getStringExtra("showMethod");

        // Falls back to the user id when no display name was given.
        mTvName.setText(TextUtils.isEmpty(mUserName) ? mOtherId : mUserName);
        mNivAvatar.setDefaultImageResId(R.drawable.gmacs_ic_default_avatar).setErrorImageResId(R.drawable.gmacs_ic_default_avatar)
                .setImageUrl(mUserAvatar);
        if(mShowMethod.equals("Button")){
            mTitleBar.mTitleView.setText("我的联系方式");
            mBtnCancel.setVisibility(View.GONE);
        } else {
            mTitleBar.mTitleView.setText("联系方式邀请");
            mBtnCancel.setVisibility(View.VISIBLE);
        }
        /**
         * 一进来就调用数据加载，若有发送过，就加载更新内容
         */
        getContactInfo();
    }

    /**
     * 获取联系方式
     */
    private void getContactInfo() {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showToast("请检查网络连接");
            return;
        }
        // Without a network the fetch is skipped and the fields stay empty; only a zero error code
        // with non-null info fills them.
        WChatClient.at(clientIndex).getContactsManager().getSelfCardContactInfo(mShopId, mShopSource, new ContactsManager.CardContactInfoCb() {
            @Override
            public void onCardContactInfo(int errorCode, String errorMsg, final CardContactInfo contactInfo) {
                if (errorCode == 0 && contactInfo != null) {
                    // Widget updates are posted with runOnUiThread so they run on the main thread
                    // whatever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // setText fires onTextChanged, so prefilled values can enable the send
                            // button right away if they meet its length rules.
                            mEtPhone.setText(!TextUtils.isEmpty(contactInfo.getTel()) ? contactInfo.getTel() : "");
                            mEtWeChat.setText(!TextUtils.isEmpty(contactInfo.getWeChat()) ? contactInfo.getWeChat() : "");
                            mTel = contactInfo.getTel();
                            mWeChat = contactInfo.getWeChat();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Either field alone can enable sending: the phone must be exactly 11 characters, or the
        // WeChat ID at least 6. For example, an empty phone field with "abc12" leaves the button
        // off, and typing one more WeChat character turns it on.
        if (mEtPhone.getText().length() == 11 || mEtWeChat.getText().length() >= 6) {
            mBtnSend.setBackgroundResource(R.drawable.wchat_bg_rounded_button_activated);
            mBtnSend.setTextColor(Color.parseColor("#FFFFFF"));
            mBtnSend.setEnabled(true);
        } else {
            mBtnSend.setBackgroundResource(R.drawable.wchat_bg_rounded_button_deactivated);
            mBtnSend.setTextColor(Color.parseColor("#40000000"));
            mBtnSend.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        if(v.getId() == R.id.btn_contact_way_send){
            String tel = mEtPhone.getText().toString();
            String weChat = mEtWeChat.getText().toString();
            // A non-empty WeChat ID must start with an ASCII letter: "a12345" passes and "1abcde"
            // is rejected. An empty WeChat ID skips the check, so a phone-only send goes through.
            if(!TextUtils.isEmpty(weChat) && String.valueOf(weChat.charAt(0)).matches(".*[A-Za-z]+.*") == false){
                showError("微信号输入格式有误，请检查输入内容");
            } else {
                sendContactInfo(tel, weChat);
            }
        } else if(v.getId() == R.id.btn_contact_way_cancel){
            // The keyboard is hidden before finishing so it does not stay on screen over the
            // previous activity.
            GmacsUtils.hideSoftInputMethod(mBtnSend);
            finish();
        }
    }

    private void sendContactInfo(String tel, String weChat) {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showToast("请检查网络连接");
            return;
        }
        ShopParams shopParams = new ShopParams(mShopId, mShopSource);// 获取该店铺该用户联系方式的店铺参数信息
        TalkOtherPair talkOtherPair = new TalkOtherPair(mOtherId, mOtherSource, shopParams);
        //已有phone和weChat未变更的标识
        boolean telUnChange = TextUtils.isEmpty(mTel) ? false : mTel.equals(tel);
        boolean weChatUnChange = TextUtils.isEmpty(mWeChat) ? false : mWeChat.equals(weChat);
        WChatClient.at(clientIndex).getContactsManager().provideCardContactInfo(tel, weChat, telUnChange, weChatUnChange, talkOtherPair, new ClientManager.CallBack() {
            @Override
            public void done(int errorCode, String errorMsg) {
                // On success the screen closes after a confirmation toast. Any non-zero code goes
                // to showError.
                if (errorCode == 0) {
                    ToastUtil.showToast("您的联系方式已成功发给对方");
                    GmacsUtils.hideSoftInputMethod(mBtnSend);
                    finish();
                } else {
                    showError(errorMsg);
                }
            }
        });
    }

    private void showError(String errorMsg) {
        // An empty error message closes the screen instead of showing a dialog. So a failed send
        // with no message ends the activity just like a success, only without the toast.
        if (TextUtils.isEmpty(errorMsg)) {
            GmacsUtils.hideSoftInputMethod(mBtnSend);
            finish();
        } else {
            // The single-button dialog only dismisses itself, which leaves the user on this screen
            // to edit and resend.
            final GmacsHintDialog hintDialog = new GmacsHintDialog(this, GmacsHintDialog.ButtonMode.ONLY_RIGHT, errorMsg);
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
