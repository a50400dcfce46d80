// Working replacement for the IM SDK's client manager (com.common.gmacs, not served): login state, connection and login-user listeners, global search.
package com.common.gmacs.core;

import android.text.TextUtils;

import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.search.SearchResult;
import com.common.gmacs.parse.search.SearchedGroupMember;
import com.common.gmacs.parse.search.SearchedMessageList;
import com.common.gmacs.parse.talk.Talk;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClientManager {
    public static final int STATUS_DISCONNECTED = 0, STATUS_CONNECTED = 3, STATUS_KICKED_OUT = 4;

    public interface CallBack {
        void done(int errorCode, String errorMessage);
    }

    public interface ConnectListener {
        void connectionTokenInvalid(String reason);

        void connectStatusChanged(int status);
    }

    public interface LoginStatusListener {
        void onLoginStatusChanged(boolean isLoggedIn);
    }

    public interface LoginUserInfoListener {
        void onLoginUserInfoChanged(Contact contact);
    }

    public interface SearchResultCb {
        void done(int errorCode, String errorMessage, SearchResult result);
    }

    public interface SearchForMessageCb {
        void done(int errorCode, String errorMessage, long[] localIds);
    }

    private final WChatClient client;
    final List<ConnectListener> connectListeners = new CopyOnWriteArrayList<>();
    private final List<LoginStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final List<LoginUserInfoListener> userInfoListeners = new CopyOnWriteArrayList<>();
    private long extendAbility;
    private String smartId;

    ClientManager(WChatClient client) {
        this.client = client;
    }

    /** The first client's manager. */
    public static ClientManager getInstance() {
        return WChatClient.at(0).getClientManager();
    }

    void onLogin() {
        for (ConnectListener l : connectListeners) l.connectStatusChanged(STATUS_CONNECTED);
        for (LoginStatusListener l : statusListeners) l.onLoginStatusChanged(true);
        Contact self = (Contact) IMServer.get().find(client.userId, client.source);
        for (LoginUserInfoListener l : userInfoListeners) l.onLoginUserInfoChanged(self);
    }

    void onLogout(int status) {
        for (ConnectListener l : connectListeners) l.connectStatusChanged(status);
        for (LoginStatusListener l : statusListeners) l.onLoginStatusChanged(false);
    }

    public boolean isLoggedIn() {
        return client.isLoggedIn();
    }

    public long getLoginTimeStamp() {
        return client.loginTime;
    }

    public void addLoginStatusListener(LoginStatusListener listener) {
        statusListeners.add(listener);
    }

    public void removeLoginStatusListener(LoginStatusListener listener) {
        statusListeners.remove(listener);
    }

    public void regConnectListener(ConnectListener listener) {
        if (!connectListeners.contains(listener)) connectListeners.add(listener);
    }

    public void unRegConnectListener(ConnectListener listener) {
        connectListeners.remove(listener);
    }

    /** Adds the listener and, when logged in, tells it the current login user at once. */
    public void addLoginUserInfoListener(LoginUserInfoListener listener) {
        userInfoListeners.add(listener);
        if (client.isLoggedIn()) listener.onLoginUserInfoChanged((Contact) IMServer.get().find(client.userId, client.source));
    }

    public void removeLoginUserInfoListener(LoginUserInfoListener listener) {
        userInfoListeners.remove(listener);
    }

    public void setExtendAbility(long extendAbility) {
        this.extendAbility = extendAbility;
    }

    public long getExtendAbility() {
        return extendAbility;
    }

    public String getSmartId() {
        return smartId;
    }

    public void setSmartId(String smartId) {
        this.smartId = smartId;
    }

    /** Searches contacts (type bit 1), groups and group members (2) and the messages of this client's talks (4) for the keyword. */
    public void globalSearch(String keyword, int type, int maxHistoryPerTalk, SearchResultCb cb) {
        SearchResult result = new SearchResult();
        String key = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        if (TextUtils.isEmpty(key)) {
            cb.done(0, "", result);
            return;
        }
        IMServer.UserData d = client.data();
        for (UserInfo u : IMServer.get().users()) {
            boolean hit = u.getNameToShow() != null && u.getNameToShow().toLowerCase(Locale.ROOT).contains(key);
            if (u instanceof Group) {
                Group g = (Group) u;
                if (g.getMember(client.userId, client.source) == null || (type & 2) == 0) continue;
                if (hit) result.groups.add(g);
                for (GroupMember m : g.getMembers()) {
                    if (m.getNameToShow() != null && m.getNameToShow().toLowerCase(Locale.ROOT).contains(key) && !client.isSelf(m.getId(), m.getSource())) {
                        SearchedGroupMember sm = new SearchedGroupMember();
                        sm.group = g;
                        sm.member = m;
                        sm.userName = m.getName();
                        sm.remark = new com.common.gmacs.parse.contact.Remark();
                        sm.remark.remark_name = m.getRemarkName();
                        sm.groupNickName = m.getGroupNickName();
                        result.searchedGroupMembers.add(sm);
                    }
                }
            } else if (hit && (type & 1) != 0 && u instanceof Contact && d.talks.containsKey(IMServer.key(u.getId(), u.getSource()))) {
                result.contacts.add((Contact) u);
            }
        }
        for (Talk t : (type & 4) == 0 ? new ArrayList<Talk>() : new ArrayList<>(d.talks.values())) {
            List<Message> hits = new ArrayList<>();
            for (Message m : d.messages(IMServer.key(t.mTalkOtherUserId, t.mTalkOtherUserSource))) {
                if (m.getMsgContent() != null && m.getMsgContent().getPlainText().toLowerCase(Locale.ROOT).contains(key)) hits.add(m);
            }
            if (hits.isEmpty()) continue;
            int n = Math.min(hits.size(), maxHistoryPerTalk > 0 ? maxHistoryPerTalk : hits.size());
            long[] ids = new long[n];
            for (int i = 0; i < n; i++) ids[i] = hits.get(hits.size() - 1 - i).mLocalId;
            // One hit is handed as that message; several only as their ids.
            result.searchedTalks.add(new SearchedMessageList(t, ids, hits.size() == 1 ? hits.get(0) : null));
        }
        cb.done(0, "", result);
    }
}
