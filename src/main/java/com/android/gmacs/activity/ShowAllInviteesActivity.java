/*
 * Shows every invited user in a grid and opens a contact detail screen when a cell is tapped. The
 * screen reads a list of user pairs from the intent and sizes the adapter from that list. A
 * DataFetcher then asks the contacts manager for those users in one batch. On success it passes
 * the list back through updateUI, which fills the adapter and sets up the tap handler on the UI
 * thread.
 */
package com.android.gmacs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.gmacs.R;
import com.android.gmacs.adapter.InviteWaitingListAdapter;
import com.android.gmacs.utils.ButtonClickUtils;
import com.android.gmacs.utils.GmacsUiUtil;
import com.android.gmacs.utils.ToastUtil;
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

public class ShowAllInviteesActivity extends BaseActivity {

    private GridView mInvitedPersonsGridView;
    private InviteWaitingListAdapter adapter;
    private ArrayList<Pair> targets;
    private DataFetcher dataFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gmacs_activity_all_invite_members);
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("全部被邀请人");
        mInvitedPersonsGridView = (GridView) findViewById(R.id.waitinglist_container_all);
        // The caller must supply the "targets" extra, because its size configures the adapter
        // before any user info arrives.
        targets = getIntent().getParcelableArrayListExtra("targets");
        adapter = new InviteWaitingListAdapter(getApplicationContext());
        adapter.updateSettings(targets.size());
        mInvitedPersonsGridView.setAdapter(adapter);
        // initData uses this fetcher, so initView has to run before initData.
        dataFetcher = new DataFetcher(clientIndex, this);
    }

    @Override
    protected void initData() {
        // The target pairs are turned into a set for the batch request. The result comes back
        // later through DataFetcher's callback.
        dataFetcher.fetchInvitees(InviteConfirmationActivity.userInfoToBatch(targets));
    }

    private void updateUI(final List<UserInfo> userInfoList) {
        // The batch callback may arrive off the main thread, so adapter and listener changes are
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.updateData(userInfoList);
                // The listener is set only after the data arrives, and it captures this same list,
                // so a tapped position indexes the users the adapter was given.
                mInvitedPersonsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        WmdaAgent.onItemClick(parent, view, position, id);
                        // Taps repeated quickly on the grid are ignored, which stops the detail
                        // screen opening twice.
                        if (!ButtonClickUtils.isFastDoubleClick(mInvitedPersonsGridView.getId())) {
                            try {
                                // The detail activity class is looked up by name at run time. If
                                // that class can't be found, the tap does nothing.
                                Intent i = new Intent(ShowAllInviteesActivity.this, Class.forName(GmacsUiUtil.getContactDetailActivityClassName()));
                                i.putExtra("clientIndex", clientIndex);
                                i.putExtra("userId", userInfoList.get(position).getId());
                                i.putExtra("talkType", Gmacs.TalkType.TALKTYPE_NORMAL.getValue());
                                i.putExtra("userSource", userInfoList.get(position).getSource());
                                parent.getContext().startActivity(i);
                            } catch (ClassNotFoundException e) {
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Holds the activity only weakly, so a pending batch request does not keep a closed screen
     * alive. The callback drops the result if the activity is gone.
     */
    static class DataFetcher {
        int clientIndex = 0;
        final WeakReference<Activity> ref;

        DataFetcher(int clientIndex, Activity activity) {
            this.clientIndex = clientIndex;
            this.ref = new WeakReference<>(activity);
        }


        /**
         * With this constructor, clientIndex keeps its default of 0.
         */
        DataFetcher(Activity activity) {
            this.ref = new WeakReference<>(activity);
        }

        void fetchInvitees(HashSet<Pair> users) {
            WChatClient.at(clientIndex).getContactsManager().getUserInfoBatchAsync(users, new ContactsManager.UserInfoBatchCb() {
                @Override
                public void onGetUserInfoBatch(int errorCode, String errorMessage, List<UserInfo> userInfoList) {
                    // Error code 0 means success. Any other code shows a toast made of the code
                    // followed by the message.
                    if (errorCode == 0) {
                        ShowAllInviteesActivity activity = (ShowAllInviteesActivity) ref.get();
                        if (activity == null) {
                            return;
                        }
                        activity.updateUI(userInfoList);
                    } else {
                        ToastUtil.showToast(errorCode + errorMessage);
                    }
                }
            });
        }
    }
}
