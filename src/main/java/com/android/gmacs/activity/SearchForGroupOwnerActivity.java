/*
 * Lets a group owner pick a member from search results as the new owner and confirm the transfer.
 * Tapping a member marks it with authority 1 and every other listed member with 3, and enables the
 * confirm button. Confirming opens a dialog naming that member, and OK asks the group manager to
 * transfer ownership, closing the screen with RESULT_OK on success. Leaving the screen resets the
 * chosen member back to authority 3.
 */
package com.android.gmacs.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.utils.GmacsUtils;
import com.android.gmacs.utils.ToastUtil;
import com.android.gmacs.utils.UIKitEnvi;
import com.android.gmacs.widget.GmacsDialog;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.GroupMember;
import com.dortefen.wmda.autobury.WmdaAgent;

public class SearchForGroupOwnerActivity extends BaseSearchUserMemberActivity {
    private GroupMember selectedGroupOwner;
    private GmacsDialog.Builder mConfirmDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        tvTitle.setText(R.string.group_select_new_owner);
        groupMemberAdapter.setShowSelectedIcon(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The confirm button starts disabled and is enabled and restyled on the first selection
        // only.
        if (!mTitleConfirmBtn.isEnabled()) {
            mTitleConfirmBtn.setEnabled(true);
            mTitleConfirmBtn.setBackgroundResource(R.drawable.wchat_bg_rounded_button_activated);
            mTitleConfirmBtn.setTextColor(Color.WHITE);
        }

        selectedGroupOwner = (GroupMember) parent.getItemAtPosition(position);
        // Authority marks the selection for the adapter: 1 for the member whose id matches the
        // choice, 3 for every other member in the results.
        for (GroupMember member : searchResultList) {
            if (member.getId().equals(selectedGroupOwner.getId())) {
                member.setAuthority(1);
            } else {
                member.setAuthority(3);
            }
        }
        groupMemberAdapter.notifyDataSetChanged();
    }

    /**
     * Handles only the confirm button. The dialog is built on first use and kept in mConfirmDialog
     * until cancel or OK clears it.
     */
    public void onTitleClick(View v) {
        if (v.getId() == R.id.title_bar_confirm) {
            if (null == mConfirmDialog) {
                LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.wchat_group_transfer_authority_dialog, null);
                // The dialog content is 80% of the screen width and centred.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (UIKitEnvi.screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                view.setLayoutParams(layoutParams);
                View separateView = view.findViewById(R.id.separate);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) separateView.getLayoutParams();
                params.width = GmacsUtils.dipToPixel(1);
                // The divider is made 1dp wide and 30dp taller than its current height.
                params.height = separateView.getHeight() + GmacsUtils.dipToPixel(30);
                separateView.setLayoutParams(params);
                ((TextView) view.findViewById(R.id.tvMsg)).setText("确定选择" + selectedGroupOwner.getNameToShow() + "为新群主，你将自动放弃群主身份");
                TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
                TextView tvOk = (TextView) view.findViewById(R.id.tvOk);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        mConfirmDialog.dismiss();
                        // rebuild next time so the message shows the currently selected member
                        mConfirmDialog = null;
                    }
                });
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        mConfirmDialog.dismiss();
                        // Cleared so that a later confirm builds a fresh dialog with the member
                        // then selected.
                        mConfirmDialog = null;
                        // Transfers ownership of the group in info, which comes from the base
                        // class, to the selected member's id and source.
                        WChatClient.at(SearchForGroupOwnerActivity.this.clientIndex).getGroupManager().transferGroupAuthority(info.getId(), info.getSource(), selectedGroupOwner.getId(), selectedGroupOwner.getSource(), new ClientManager.CallBack() {
                            @Override
                            public void done(int errorCode, String errorMsg) {
                                if (errorCode == 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Success finishes through onBackPressed, which also
                                            // resets the chosen member's authority before leaving.
                                            setResult(RESULT_OK, new Intent());
                                            onBackPressed();
                                        }
                                    });
                                    ToastUtil.showToast("转让成功");
                                } else {
                                    ToastUtil.showToast(errorMsg);
                                }
                            }
                        });
                    }
                });
                // setCancelable(false) keeps the dialog open until cancel or OK is tapped.
                mConfirmDialog = new GmacsDialog.Builder(this, 5).initDialog(view).setCancelable(false);
                mConfirmDialog.create();
            }
            // Guards against showing the cached dialog a second time while it is already open.
            if (!mConfirmDialog.isShowing()) {
                mConfirmDialog.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The selection mark is cleared before the activity finishes.
        clearSelectedMember();
        super.onBackPressed();
    }

    /**
     * Only the chosen member needs resetting, because every other member was already set to 3 when
     * the selection was made.
     */
    private void clearSelectedMember() {
        if (selectedGroupOwner == null) {
            return;
        }

        for (GroupMember member : searchResultList) {
            if (member.getId().equals(selectedGroupOwner.getId())) {
                member.setAuthority(3);
                break;
            }
        }
    }
}
