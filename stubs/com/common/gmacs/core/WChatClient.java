// Working replacement for the IM SDK's client (com.common.gmacs, not served): one logged-in account talking to the in-process IMServer.
package com.common.gmacs.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.ShopParams;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.pair.MessagePair;
import com.common.gmacs.parse.pair.TalkOtherPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WChatClient {
    private static final List<WChatClient> sClients = new CopyOnWriteArrayList<>();
    private static int sServerEnvi;
    static Context sContext;

    private final SDKOptions options;
    String userId, imToken, deviceId;
    int source;
    boolean loggedIn;
    long loginTime;
    private final ClientManager clientManager = new ClientManager(this);
    private final MessageManager messageManager = new MessageManager(this, null);
    private final ContactsManager contactsManager = new ContactsManager(this);
    private final BusinessManager businessManager = new BusinessManager(this);
    private final CommandManager commandManager = new CommandManager(this);
    private final GroupManager groupManager = new GroupManager(this);
    private final RecentTalkManager recentTalkManager = new RecentTalkManager(this);
    private final IBangBangManager bangBangManager = new BangBangManager(this);
    final List<IMServer.StoreListener> storeListeners = new CopyOnWriteArrayList<>();
    final List<MessageManager.ReceiveMsgListener> receiveListeners = new CopyOnWriteArrayList<>();
    final List<MessageManager.DeleteMsgListener> deleteListeners = new CopyOnWriteArrayList<>();

    private WChatClient(SDKOptions options) {
        this.options = options;
    }

    public static void initClients(Context context, List<SDKOptions> options) {
        sContext = context.getApplicationContext();
        sClients.clear();
        for (SDKOptions o : options) sClients.add(new WChatClient(o));
    }

    public static List<WChatClient> getClients() {
        return Collections.unmodifiableList(sClients);
    }

    public static WChatClient at(int index) {
        return index >= 0 && index < sClients.size() ? sClients.get(index) : null;
    }

    public static int indexOf(WChatClient client) {
        return sClients.indexOf(client);
    }

    static List<WChatClient> loggedInAs(String userId, int source) {
        List<WChatClient> res = new ArrayList<>();
        for (WChatClient c : sClients) if (c.loggedIn && c.isSelf(userId, source)) res.add(c);
        return res;
    }

    /** Logs each client in with its user; the callback gets 0 when all succeeded, else the first error. */
    public static void loginBatch(Map<WChatClient, LoginUser> users, ClientManager.CallBack callBack) {
        int code = 0;
        String msg = "";
        for (Map.Entry<WChatClient, LoginUser> e : users.entrySet()) {
            LoginUser u = e.getValue();
            if (u.userId == null || u.userId.isEmpty() || u.token == null || u.token.isEmpty()) {
                if (code == 0) {
                    code = Gmacs.Error.ERROR_NOT_LOGGED_IN.getErrorCode();
                    msg = "token invalid";
                }
                for (ClientManager.ConnectListener l : e.getKey().clientManager.connectListeners) l.connectionTokenInvalid(msg);
                continue;
            }
            e.getKey().login(u);
        }
        if (callBack != null) callBack.done(code, msg);
    }

    public static void logoutBatch(List<WChatClient> clients) {
        if (clients == null) return;
        for (WChatClient c : new ArrayList<>(clients)) c.logout(0);
    }

    public static void setServerEnvi(int envi) {
        sServerEnvi = envi;
    }

    public static int getServerEnvi() {
        return sServerEnvi;
    }

    /** Reads the device's connectivity into the client and returns it: 1 connected, 0 not. */
    public static int setNetworkStatus() {
        ConnectivityManager cm = sContext == null ? null : (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? 1 : 0;
    }

    public static boolean checkUserValidate(String id, int source) {
        return IMServer.get().find(id, source) != null;
    }

    private void login(LoginUser u) {
        for (WChatClient other : loggedInAs(u.userId, u.source)) {
            if (other != this) other.logout(4);
        }
        userId = u.userId;
        source = u.source;
        imToken = u.token;
        deviceId = u.deviceId;
        loggedIn = true;
        loginTime = System.currentTimeMillis();
        IMServer.get().addUser(userId, source, null, null);
        clientManager.onLogin();
        changed(null);
    }

    /** Status 4 means another device took the account. */
    private void logout(int status) {
        if (!loggedIn) return;
        loggedIn = false;
        clientManager.onLogout(status);
        changed(null);
    }

    IMServer.UserData data() {
        return IMServer.get().data(userId, source);
    }

    void received(String talkId, Message message) {
        changed(talkId);
        for (MessageManager.ReceiveMsgListener l : receiveListeners) l.onReceiveMsg(Collections.singletonList(message));
    }

    void changed(String talkId) {
        for (IMServer.StoreListener l : storeListeners) l.onStoreChanged(this, talkId);
    }

    public void addStoreListener(IMServer.StoreListener listener) {
        storeListeners.add(listener);
    }

    public void removeStoreListener(IMServer.StoreListener listener) {
        storeListeners.remove(listener);
    }

    public SDKOptions getOptions() {
        return options;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isSelf(String id, int source) {
        return userId != null && userId.equals(id) && this.source == source;
    }

    public String getUserId() {
        return userId;
    }

    public int getSource() {
        return source;
    }

    public String getIMToken() {
        return imToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getTalkIdBySenderTo(MessagePair pair) {
        Message.MessageUserInfo other = isSelf(pair.sender.mUserId, pair.sender.mUserSource)
                || IMServer.get().find(pair.receiver.mUserId, pair.receiver.mUserSource) instanceof Group ? pair.receiver : pair.sender;
        return IMServer.key(other.mUserId, other.mUserSource);
    }

    public String getTalkIdByOtherShop(TalkOtherPair pair) {
        return IMServer.key(pair.userId, pair.userSource);
    }

    public ClientManager getClientManager() {
        return clientManager;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public MessageManager getMessageManager(ShopParams shopParams) {
        return shopParams == null ? messageManager : new MessageManager(this, shopParams);
    }

    public ContactsManager getContactsManager() {
        return contactsManager;
    }

    public BusinessManager getBusinessManager() {
        return businessManager;
    }

    public CommandManager getCommandManager() {
        return commandManager;
    }

    public GroupManager getGroupManager() {
        return groupManager;
    }

    public IBangBangManager getBangBangManager() {
        return bangBangManager;
    }

    public RecentTalkManager getRecentTalkManager() {
        return recentTalkManager;
    }

    public RecentTalkManager getRecentTalkManager(ShopParams shopParams) {
        return recentTalkManager;
    }
}
