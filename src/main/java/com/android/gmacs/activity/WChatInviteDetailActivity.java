/*
 * Shows a group invitation or QR-code join request built from Intent extras, lets the user accept
 * it, and reacts to results delivered over EventBus. initData either fills the header from the
 * extras or asks ContactLogic for fresh group info, and onGetGroupInfo later overwrites avatar,
 * name and member count once the matching Group arrives. Pressing confirm sends either a QR-code
 * join application or an invite acceptance, and onJoinGroupResult then opens the group chat or
 * switches to the failure panel. Subscription is registered in onCreate and removed in onDestroy.
 */
package com.android.gmacs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.event.GetUserInfoEvent;
import com.android.gmacs.event.JoinGroupEvent;
import com.android.gmacs.logic.ContactLogic;
import com.android.gmacs.utils.GmacsUiUtil;
import com.android.gmacs.utils.ToastUtil;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.utils.GLog;
import com.dortefen.wmda.autobury.WmdaAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WChatInviteDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Client picked by the base class's clientIndex; both subscribers drop events whose client
     * differs from it, so results for other accounts never touch this page.
     */
    WChatClient mWChatClient;

    private String mInviteId;
    /**
     * A non-empty value marks a QR-code page; it decides both how initData fills the header and
     * which request confirm sends.
     */
    private String mQRCodeId;
    private String mErrorMessage;
    /**
     * Together with mGroupSource this identifies the group; both are sent with every request and
     * both must match before a Group event updates the header.
     */
    private String mGroupId;
    private int mGroupSource;
    private int mErrorCode;

    private ImageView mIvBackBtn;        //返回按钮
    private TextView mTvGroupName;      //群名称
    private TextView mTvGroupNumber;    //群人数
    private TextView mTvInviteDes;      //群邀请描述
    private Button mBtnConfirmBtn;      //确认按钮
    ContactLogic mContactLogic;
    private NetworkImageView mAvatar;
    private RelativeLayout mFailedContainer;
    private TextView mTvFailedText;
    private View mGroupMessage;
    private View mGroupOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscribers reject every event while this is null, so it is assigned before
        // registering.
        mWChatClient = WChatClient.at(clientIndex);
        mContactLogic = new ContactLogic(mWChatClient);
        EventBus.getDefault().register(this);
        setTitleBarDelegateResId(R.layout.wchat_invite_detail_title);
        setContentView(R.layout.wchat_activity_invite_detail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate; without it EventBus would keep delivering to,
        // and holding, a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        // The back button belongs to the custom title bar layout, so it is looked up on
        // mTitleBarDelegate, not on the content view.
        mIvBackBtn = mTitleBarDelegate.findViewById(R.id.back_btn);
        mAvatar = findViewById(R.id.avatar);
        mTvGroupName = findViewById(R.id.name);
        mTvGroupNumber = findViewById(R.id.numbers);
        mTvInviteDes = findViewById(R.id.invite_des);
        mBtnConfirmBtn = findViewById(R.id.confirm_btn);
        mFailedContainer = findViewById(R.id.join_group_failed_container);
        mTvFailedText = findViewById(R.id.join_group_failed_text);
        mGroupMessage = findViewById(R.id.group_message);
        mGroupOption = findViewById(R.id.invite_option);
        mBtnConfirmBtn.setOnClickListener(this);
        mIvBackBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String[] membersAvatar = intent.getStringArrayExtra("members_avatar");
        String membersName = intent.getStringExtra("members_name");
        boolean sendBySelf = intent.getBooleanExtra("sendBySelf", false);
        mGroupId = intent.getStringExtra("groupId");
        mGroupSource = intent.getIntExtra("groupSource", 0);
        mInviteId = intent.getStringExtra("inviteId");
        mQRCodeId = intent.getStringExtra("qrcodeId");
        mErrorCode = intent.getIntExtra("errorCode", 0);
        mErrorMessage = intent.getStringExtra("errorMessage");
        // Used only when the extra is missing, and only shown on the QR-code path.
        int groupNumber = intent.getIntExtra("group_number", 3);
        String groupName = intent.getStringExtra("group_name");
        String groupAvatar = intent.getStringExtra("group_avatar");

        // A non-zero error code from the caller skips the group display entirely and shows only
        // the failure text.
        if(mErrorCode != 0){
            jumpToOverdue(mErrorMessage);
        } else {
            // Default and error images are the same placeholder, so a failed load looks like no
            // avatar; the member avatar URLs are the initial image.
            mAvatar.setDefaultImageResId(R.drawable.gmacs_ic_default_avatar)
                    .setErrorImageResId(R.drawable.gmacs_ic_default_avatar).setImageUrls(membersAvatar);

            mTvGroupName.setText(membersName);
            mGroupMessage.setVisibility(View.VISIBLE);
            mGroupOption.setVisibility(View.VISIBLE);
            mFailedContainer.setVisibility(View.GONE);

            // Invitations the user sent themselves hide the confirm button, but the header is
            // still refreshed from the server.
            if(sendBySelf){
                mBtnConfirmBtn.setVisibility(View.GONE);
                mTvInviteDes.setText("该邀请已发送");
                mTvInviteDes.setTextColor(getResources().getColor(R.color.light_blue));
                getGroupInfo();
            } else{
                mBtnConfirmBtn.setVisibility(View.VISIBLE);
                mTvInviteDes.setText("确认加入群聊");
                mTvInviteDes.setTextColor(getResources().getColor(R.color.group_invite_detail_number));

                // QR-code path: the extras already carry group avatar, name and count, so no
                // request is made; each empty value falls back to the member-based one, e.g. an
                // empty group_name leaves membersName shown.
                if(!TextUtils.isEmpty(mQRCodeId)){
                    if(!TextUtils.isEmpty(groupAvatar)){
                        mAvatar.setImageUrl(groupAvatar);
                    }else {
                        mAvatar.setImageUrls(membersAvatar);
                    }

                    if (!TextUtils.isEmpty(groupName)) {
                        mTvGroupName.setText(groupName);
                    }else{
                        mTvGroupName.setText(membersName);
                    }

                    mTvGroupNumber.setText(groupNumber + "人");
                } else{
                    // Invite path: the member count stays unset until onGetGroupInfo fills it.
                    getGroupInfo();
                }
                }
            }
        }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // Uses the same mQRCodeId test as initData, so a QR page applies to join with the QR id
        // and an invite page accepts with the invite id.
        if (R.id.confirm_btn == v.getId()) {
            if (!TextUtils.isEmpty(mQRCodeId)) {
                applyJoinGroup();
            } else {
                confirm();
            }
        } else if (R.id.back_btn == v.getId()) {
            onBackPressed();
        }
    }

    private void getGroupInfo(){
        mContactLogic.getLatestUserInfo(mGroupId, mGroupSource);
    }

    private void applyJoinGroup() {
        mContactLogic.applyJoinGroup(mGroupId, mGroupSource, mQRCodeId);
    }

    private void confirm() {
        mContactLogic.acceptJoinGroup(mGroupId, mGroupSource, mInviteId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetGroupInfo(GetUserInfoEvent event) {
        // Events reach every registered subscriber; anything with a missing client or for another
        // client is ignored.
        if (mWChatClient == null || event == null || event.getClient() == null || !mWChatClient.equals(event.getClient())) {
            GLog.d(TAG, "onGetGroupInfo: This client is null or this event is null or this event not belong this client!");
            return;
        }

        // The event may carry non-group user info; only a Group with the same id and source
        // proceeds, so replies for other groups leave this page unchanged.
        if (!(event.getUserInfo() instanceof Group)) {
            return;
        }
        Group userInfo = (Group) event.getUserInfo();
        if (!TextUtils.equals(userInfo.getId(), mGroupId) || userInfo.getSource() != mGroupSource) {
            return;
        }
        // An empty avatar or name keeps what initData set, while the count is always overwritten,
        // e.g. getCurrentCount() of 12 shows "12人".
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            mAvatar.setImageUrl(userInfo.getAvatar());
        }

        if (!TextUtils.isEmpty(userInfo.getName())) {
            mTvGroupName.setText(userInfo.getName());
        }

        mTvGroupNumber.setText(userInfo.getCurrentCount() + "人");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinGroupResult(JoinGroupEvent event) {
        if (mWChatClient == null || event == null || event.getClient() == null || !mWChatClient.equals(event.getClient())) {
            GLog.d(TAG, "onJoinGroupResult: This client is null or this event is null or this event not belong this client!");
            return;
        }

        // For QR-code results every non-zero code except 44008 is final and shows the failure
        // panel with the server message.
        if(!TextUtils.isEmpty(event.getQrCodeId())){
            if (event.getErrorCode() == 0) {
                jumpToGroup();
            } else if(44008 == event.getErrorCode()){
                jumpToGroupWithTip();
            } else{
                jumpToOverdue(event.getErrorMessage());
            }
        } else if(!TextUtils.isEmpty(event.getInviteId())){
            if (event.getErrorCode() == 0) {
                jumpToGroup();
            } else if(44008 == event.getErrorCode()){
                jumpToGroupWithTip();
            } else if(44023 == event.getErrorCode()){
                jumpToOverdue(event.getErrorMessage());
            } else{
                ToastUtil.showToast("errorCode="+event.getErrorCode()+" errorMessage="+event.getErrorMessage());
            }
        }
    }

    private void jumpToGroup(){
        Intent intent = GmacsUiUtil.createToChatActivity(this, clientIndex, Gmacs.TalkType.TALKTYPE_GROUP.getValue(),
                mGroupId, mGroupSource);
        // If no intent can be built the page stays open; otherwise finish() drops this page so
        // back does not return to it.
        if(intent != null) {
            startActivity(intent);
            finish();
        }
    }

    /**
     * 跳转到群聊页面，并带上back_group标记
     */
    private void jumpToGroupWithTip(){
        Intent intent = GmacsUiUtil.createToChatActivity(this, clientIndex, Gmacs.TalkType.TALKTYPE_GROUP.getValue(),
                mGroupId, mGroupSource);
        if(intent != null){
            intent.putExtra("back_group", true);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Hides group info and buttons and shows the message; used both for caller-supplied errors and
     * for failed join results.
     */
    private void jumpToOverdue(final String errorMsg){
        mGroupMessage.setVisibility(View.GONE);
        mGroupOption.setVisibility(View.GONE);
        mFailedContainer.setVisibility(View.VISIBLE);
        mTvFailedText.setText(errorMsg);
    }
}
