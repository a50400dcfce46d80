/*
 * Tracks one user or group, picked by id and source on a given client, and pushes the latest
 * UserInfo to an IUserInfoView. Data arrives in two ways: as a subscriber of UserInfoCacheLogic,
 * and through EventBus events delivered on the main thread to an inner EventBusRegister. Both
 * paths go through onUserInfoChanged or the remark handler, which update the cached mUserInfo and
 * then refresh the view. Callers use registerEventBus and getUserInfoAsync after construction,
 * then onDestroy, which removes the subscription, drops the view and unregisters the bus listener.
 */
package com.android.gmacs.presenter;

import android.text.TextUtils;

import com.android.gmacs.event.GetUserInfoEvent;
import com.android.gmacs.event.RemarkEvent;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.contact.Remark;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.utils.GLog;
import com.dortefen.wchat.logic.user.IUserInfoSubscriber;
import com.dortefen.wchat.logic.user.UserInfoCacheLogic;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoPresenter implements IUserInfoSubscriber {

    private String TAG = UserInfoPresenter.class.getSimpleName();
    /**
     * Stays 0 when the three-argument constructor is used.
     */
    private int clientIndex = 0;
    private String id;
    private int source;
    private IUserInfoView mView;
    private EventBusRegister mEventBusRegister;
    private UserInfo mUserInfo;

    public UserInfoPresenter(int clientIndex, IUserInfoView view, String id, int source) {
        this.clientIndex = clientIndex;
        this.mView = view;
        this.id = id;
        this.source = source;
    }

    public UserInfoPresenter(IUserInfoView view, String id, int source) {
        this.mView = view;
        this.id = id;
        this.source = source;
    }

    /**
     * Registers at most once; a second call does nothing until onDestroy clears the register.
     */
    public void registerEventBus() {
        if (mEventBusRegister == null) {
            mEventBusRegister = new EventBusRegister();
            mEventBusRegister.register();
        }
    }

    public void getUserInfoAsync() {
        if (isParamValid()) {
            // Skipped when the parameters are invalid, in which case no data ever reaches the view
            // through the cache.
            UserInfoCacheLogic.getUserInfoCacheLogic(WChatClient.at(clientIndex)).addUserInfoSubscriber(id, source, this);
        }
    }

    public void onDestroy() {
        UserInfoCacheLogic.getUserInfoCacheLogic(WChatClient.at(clientIndex)).removeUserInfoSubscriber(id, source, this);
        // Clearing the view makes any later callback a no-op in updateUI.
        mView = null;

        if (mEventBusRegister != null) {
            mEventBusRegister.unregister();
            mEventBusRegister = null;
        }
    }

    private boolean isParamValid() {
        // A source of -1 counts as unset.
        return !TextUtils.isEmpty(id) && source != -1;
    }

    private void updateUI() {
        if (mView != null) {
            mView.onUpdateUserInfo(mUserInfo);
        }
    }

    /**
     * The bus registers this inner object rather than the presenter itself, and its handlers
     * forward to the outer instance.
     */
    public final class EventBusRegister {

        public void register() {
            EventBus.getDefault().register(this);
        }

        public void unregister() {
            EventBus.getDefault().unregister(this);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onGetUserInfo(GetUserInfoEvent event) {
            UserInfoPresenter.this.onUserInfoChangedEvent(event);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemark(RemarkEvent event) {
            UserInfoPresenter.this.updateUserRemarkInfoByEvent(event);
        }
    }

    public void onUserInfoChangedEvent(GetUserInfoEvent event) {
        WChatClient client = WChatClient.at(clientIndex);
        // Ignores events from any client other than the one at clientIndex.
        if (client == null || event == null || event.getClient() == null || !client.equals(event.getClient())) {
            GLog.d(TAG, "onUserInfoChangedEvent: This client is null or this event is null or this event not belong this client!");
            return;
        }
        onUserInfoChanged(event.getUserInfo());
    }

    @Override
    public void onUserInfoChanged(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        // An exact id and source match replaces the cached info. For a group, the view is
        // refreshed only from the member fill-up callbacks.
        if (TextUtils.equals(userInfo.getId(), id) && source == userInfo.getSource()) {
            mUserInfo = userInfo;
            if (userInfo instanceof Group) {
                UserInfoCacheLogic.getUserInfoCacheLogic(WChatClient.at(clientIndex)).fillUpGroupMember(((Group) mUserInfo).getMembers(),
                        new UserInfoCacheLogic.FillUpGroupMemberCallback() {
                            @Override
                            public void onFillUpGroupMemberFromLocal() {
                                updateUI();
                            }

                            @Override
                            public void onFillUpGroupMemberFromNetwork() {
                                updateUI();
                            }
                        });
            } else {
                updateUI();
            }
        } else if (userInfo instanceof Contact) {
            if (mUserInfo instanceof Group) {
                for (GroupMember member : ((Group) mUserInfo).getMembers()) {
                    if (TextUtils.equals(userInfo.getId(), member.getId()) && userInfo.getSource() == member.getSource()) {
                        member.setContact((Contact) userInfo);
                        updateUI();
                        break;
                    }
                }
            }
        }
    }

    private void updateUserRemarkInfoByEvent(RemarkEvent event) {
        WChatClient client = WChatClient.at(clientIndex);
        if (client == null || event == null || event.getClient() == null || !client.equals(event.getClient())) {
            GLog.d(TAG, "updateUserRemarkInfoByEvent: This client is null or this event is null or this event not belong this client!");
            return;
        }
        Remark remark = event.getRemark();
        // When nothing is cached yet, neither branch runs and the remark is dropped.
        if (mUserInfo instanceof Contact) {
            if (id.equals(event.getUserId()) && source == event.getUserSource()) {
                mUserInfo.remark = remark;
                updateUI();
            }
        } else if (mUserInfo instanceof Group) {
            for (GroupMember member : ((Group) mUserInfo).getMembers()) {
                // Only the first matching member gets the remark, followed by one refresh.
                if (event.getUserId().equals(member.getId()) && event.getUserSource() == member.getSource()) {
                    member.setRemark(remark);
                    updateUI();
                    break;
                }
            }
        }
    }

    public interface IUserInfoView {
        void onUpdateUserInfo(UserInfo userInfo);
    }
}
