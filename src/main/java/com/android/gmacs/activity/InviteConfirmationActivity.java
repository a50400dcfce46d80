/*
 * Shows a pending group invitation and lets the user confirm it. initData reads the invite details
 * from the launching Intent. It relies on the views and dataFetcher created in initView.
 * DataFetcher then loads the inviter and the invitees asynchronously through the WChatClient
 * chosen by clientIndex, and each result reaches the screen through one of the two updateUI
 * overloads. The invitee grid is sized from the measured container, and the confirm button calls
 * masterConfirm, finishing the activity on success.
 */
package com.android.gmacs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.adapter.InviteWaitingListAdapter;
import com.android.gmacs.utils.ButtonClickUtils;
import com.android.gmacs.utils.GmacsUiUtil;
import com.android.gmacs.utils.ToastUtil;
import com.android.gmacs.utils.UIKitEnvi;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.ContactsManager;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.pair.Pair;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class InviteConfirmationActivity extends BaseActivity {
    private NetworkImageView mAvatar;
    private TextView mNickName;
    private TextView mInviteCount;
    private TextView mInviteReason;
    private GridView mInvitedPersonsGridView;

    private InviteWaitingListAdapter adapter;
    private LinearLayout inviteesContainer;

    /**
     * Invited users from the Intent; they drive the count text, the batch lookup and the column
     * count, and are passed on to ShowAllInviteesActivity.
     */
    private ArrayList<Pair> targets;
    private String inviteId;
    private long msgId;
    private String gId;
    private int gSource;
    /**
     * Created in initView before any fetch; initData and the confirm button both depend on it
     * being set.
     */
    private DataFetcher dataFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gmacs_activity_invite_confirmation);
    }

    /**
     * Copies each target's userId and userSource into a new Pair in a HashSet, so whether
     * duplicates collapse depends on Pair's equality. An empty list gives an empty set.
     */
    public static HashSet<Pair> userInfoToBatch(ArrayList<Pair> targets) {
        HashSet<Pair> userBatchs = new HashSet<Pair>();
        for (int i = 0; i < targets.size(); i++) {
            userBatchs.add(new Pair(targets.get(i).userId, targets.get(i).userSource));
        }
        return userBatchs;
    }

    @Override
    protected void initView() {
        dataFetcher = new DataFetcher(clientIndex, this);
        mTitleBar.setTitle("群聊邀请");
        mAvatar = (NetworkImageView) findViewById(R.id.iv_avatar);
        mAvatar.setDefaultImageResId(R.drawable.gmacs_ic_default_avatar);
        mNickName = (TextView) findViewById(R.id.tv_nickname);
        final TextView btnConfirm = (TextView) findViewById(R.id.btn_confirm_invite);
        mInviteCount = (TextView) findViewById(R.id.tv_invite_count);
        mInviteReason = (TextView) findViewById(R.id.tv_invite_reason);
        mInviteReason.setMovementMethod(ScrollingMovementMethod.getInstance());
        mInvitedPersonsGridView = (GridView) findViewById(R.id.waitinglist_container);
        adapter = new InviteWaitingListAdapter(getApplicationContext());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posting to the grid defers sizing until layout has run, so the container's
                // measured width and height are real. By then inviteesContainer (assigned below)
                // and targets (set in initData) are also non-null.
                mInvitedPersonsGridView.post(new Runnable() {
                    @Override
                    public void run() {
                        // With fewer targets than fit in a row, the column count equals the target
                        // count; for example, 3 targets and room for 5 gives 3 columns.
                        if (targets.size() < getMaxColumnCount(inviteesContainer.getMeasuredWidth())) {
                            mInvitedPersonsGridView.setNumColumns(targets.size());
                        } else {
                            mInvitedPersonsGridView.setNumColumns(getMaxColumnCount(inviteesContainer.getMeasuredWidth()));
                        }

                        // The adapter gets the total number of invitees and the maximum number of
                        // cells the container can show.
                        adapter.updateSettings(targets.size(), getMaxItemsCount(inviteesContainer.getMeasuredWidth(), inviteesContainer.getMeasuredHeight()));
                        mInvitedPersonsGridView.setAdapter(adapter);
                    }
                });
            }
        });
        inviteesContainer = (LinearLayout) findViewById(R.id.invitees_continer);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                dataFetcher.confirmInvite(gId, gSource, inviteId, msgId);
            }
        });
    }

    /**
     * Subtracts 46 dp from the width and divides by a 61 dp step, truncating. For example, 360 dp
     * gives 314/61 = 5 columns.
     */
    private int getMaxColumnCount(int measuredWidth) {
        return (px2dp(measuredWidth) - 36 - 10) / (50 + 11);
    }

    /**
     * Subtracts 74 dp and divides by a 96 dp step; 300 dp gives 226/96 = 2 rows, and any height
     * under 170 dp gives 0.
     */
    private int getMaxRowCount(int measuredHeight) {
        return (px2dp(measuredHeight) - 62 - 12) / (76 + 20);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest dp; for example, 1080 px at density 3.0
     * gives 360.
     */
    private int px2dp(float value) {
        final float scale = UIKitEnvi.density;
        int result = (int) (value / scale + 0.5f);
        return result;
    }

    @Override
    protected void initData() {
        inviteId = getIntent().getStringExtra("inviteId");
        // msgId and groupSource fall back to 0 when absent.
        msgId = getIntent().getLongExtra("msgId", 0);
        gId = getIntent().getStringExtra("groupId");
        gSource = getIntent().getIntExtra("groupSource", 0);
        final String inviteReason = getIntent().getStringExtra("inviteReason");
        final Pair operator = getIntent().getParcelableExtra("operator");
        targets = getIntent().getParcelableArrayListExtra("targets");
        // Requires the targets extra; a missing list would fail here.
        mInviteCount.setText("邀请" + targets.size() + "位朋友加入群聊");

        // Requires the inviteReason extra to be present. An empty reason hides the view; otherwise
        // the text is shown wrapped in quotes.
        if (inviteReason.equals("")) {
            mInviteReason.setVisibility(View.GONE);
        } else {
            mInviteReason.setText("\"" + inviteReason + "\"");
        }

        // The two lookups run concurrently and may finish in either order; each updates its own
        // views.
        dataFetcher.fetchInviter(operator.userId, operator.userSource);

        dataFetcher.fetchInvitees(userInfoToBatch(targets));
    }

    /**
     * Static and holding the activity only weakly, so a pending callback does not keep a closed
     * screen alive. Each callback returns early once the activity is gone.
     */
    static class DataFetcher {
        final WeakReference<Activity> ref;
        int clientIndex = 0;

        DataFetcher(int index, Activity activity) {
            this.clientIndex = index;
            this.ref = new WeakReference<Activity>(activity);
        }

        /**
         * Leaves clientIndex at 0.
         */
        DataFetcher(Activity activity) {
            this.ref = new WeakReference<Activity>(activity);
        }

        void fetchInviter(String uid, int uSource) {
            WChatClient.at(clientIndex).getContactsManager().getUserInfoAsync(uid, uSource, new ContactsManager.GetUserInfoCb() {
                @Override
                public void done(int error, String errMsg, UserInfo contactInfo) {
                    // On failure the toast shows the error code followed by the message. It is
                    // shown before the activity check, so it appears even if the screen has
                    // closed.
                    if (error != 0) {
                        ToastUtil.showToast(error + errMsg);
                        return;
                    }

                    InviteConfirmationActivity activity = (InviteConfirmationActivity) ref.get();
                    if (activity == null) {
                        return;
                    }

                    activity.updateUI(contactInfo);
                }
            });
        }

        void fetchInvitees(HashSet<Pair> users) {
            WChatClient.at(clientIndex).getContactsManager().getUserInfoBatchAsync(users, new ContactsManager.UserInfoBatchCb() {
                @Override
                public void onGetUserInfoBatch(int error, String errMsg, List<UserInfo> userInfo) {
                    if (error != 0) {
                        ToastUtil.showToast(error + errMsg);
                        return;
                    }
                    InviteConfirmationActivity activity = (InviteConfirmationActivity) ref.get();
                    if (activity == null) {
                        return;
                    }
                    activity.updateUI(userInfo);
                }
            });
        }

        void confirmInvite(String gid, int groupSource, String inviteId, long msgId) {

            // The group, invite and message ids all come from the Intent extras read in initData.
            WChatClient.at(clientIndex).getGroupManager().masterConfirm(gid, groupSource, inviteId, msgId, new ClientManager.CallBack() {
                @Override
                public void done(int error, String errMsg) {
                    if (error != 0) {
                        ToastUtil.showToast(error + errMsg);
                        return;
                    }

                    // The success toast is shown even if the activity has already been collected;
                    // only finish depends on it.
                    ToastUtil.showToast("确认成功");
                    InviteConfirmationActivity activity = (InviteConfirmationActivity) ref.get();
                    if (activity == null) {
                        return;
                    }
                    activity.finish();
                }
            });
        }
    }

    private void updateUI(final UserInfo contactInfo) {
        // runOnUiThread runs at once when already on the main thread and otherwise queues, so the
        // views are touched only on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAvatar.setImageUrl(contactInfo.getAvatar());
                mNickName.setText(contactInfo.getName());
            }
        });
    }

    private void updateUI(final List<UserInfo> userInfoList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the grid queue after the sizing runnable from initView, so the adapter
                // data is applied behind that setup.
                mInvitedPersonsGridView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.updateData(userInfoList);
                        mInvitedPersonsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                WmdaAgent.onItemClick(parent, view, position, id);
                                // Repeated taps in quick succession on the grid are dropped.
                                if (ButtonClickUtils.isFastDoubleClick(mInvitedPersonsGridView.getId())) {
                                    return;
                                }

                                // The last visible cell, maxItems minus 1, opens the full invitee
                                // list; for example, 5 columns by 2 rows makes position 9 that
                                // cell.
                                if (position == getMaxItemsCount(inviteesContainer.getMeasuredWidth(),
                                        inviteesContainer.getMeasuredHeight()) - 1) {
                                   Intent intent = new Intent(InviteConfirmationActivity.this, ShowAllInviteesActivity.class);
                                   intent.putExtra("clientIndex", clientIndex);
                                   Bundle bundle = new Bundle();
                                   bundle.putParcelableArrayList("targets", targets);
                                   intent.putExtras(bundle);
                                   startActivity(intent);
                                } else {
                                    try {
                                        // Positions beyond the loaded user info do nothing.
                                        if (position < userInfoList.size()) {
                                            // The detail screen class is resolved by name at
                                            // runtime. If it cannot be found, the tap is ignored.
                                            Intent intent = new Intent(InviteConfirmationActivity.this,
                                                    Class.forName(GmacsUiUtil.getContactDetailActivityClassName()));
                                            intent.putExtra("clientIndex", clientIndex);
                                            intent.putExtra("userId", userInfoList.get(position).getId());
                                            intent.putExtra("talkType", Gmacs.TalkType.TALKTYPE_NORMAL.getValue());
                                            intent.putExtra("userSource", userInfoList.get(position).getSource());
                                            parent.getContext().startActivity(intent);
                                        }
                                    } catch (ClassNotFoundException e) {
                                        // Do nothing for ClassNotFoundException.
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Returns columns times rows, computed from the container's current measured size.
     */
    private int getMaxItemsCount(int measuredWidth, int measuredHeight) {
        int count = getMaxColumnCount(measuredWidth) * getMaxRowCount(measuredHeight);
        // When no full row fits, it falls back to a single row. For example, 5 columns and 0 rows
        // returns 5. As a side effect, the invite reason is limited to 2 lines to leave room.
        if (count == 0) {
            mInviteReason.setMaxLines(2);
            return getMaxColumnCount(measuredWidth);
        }

        return count;
    }
}
