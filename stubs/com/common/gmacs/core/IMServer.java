// Working replacement for the IM server behind the SDK (com.common.gmacs, not served): users, groups and each user's talks and messages, held in this process.
package com.common.gmacs.core;

import com.common.gmacs.parse.contact.CardContactInfo;
import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.message.Collection;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.Talk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class IMServer {
    private static final IMServer INSTANCE = new IMServer();

    /** Told when a client's stored talks or messages change. */
    public interface StoreListener {
        void onStoreChanged(WChatClient client, String talkId);
    }

    /** What the server keeps for one user: talks by talk id, and each talk's messages in order. */
    public static final class UserData {
        public final LinkedHashMap<String, Talk> talks = new LinkedHashMap<>();
        final HashMap<String, List<Message>> messages = new HashMap<>();
        final List<Collection> collections = new ArrayList<>();
        final Set<String> silentTalks = new HashSet<>();
        CardContactInfo card;
        long nextLocalId = 1;

        public synchronized List<Message> messages(String talkId) {
            List<Message> list = messages.get(talkId);
            if (list == null) messages.put(talkId, list = new ArrayList<>());
            return list;
        }
    }

    private final HashMap<String, UserInfo> users = new HashMap<>();
    private final HashMap<String, UserData> data = new HashMap<>();
    private final HashMap<Long, Message> sentById = new HashMap<>();
    private final HashSet<String> grabbedOrders = new HashSet<>();
    private long nextMsgId = 1;
    long nextCollectId = 1;

    public static IMServer get() {
        return INSTANCE;
    }

    public static String key(String id, int source) {
        return id + "@" + source;
    }

    /** Registers a user, or updates the name and avatar of a known one. */
    public synchronized Contact addUser(String id, int source, String name, String avatar) {
        UserInfo u = users.get(key(id, source));
        Contact c = u instanceof Contact ? (Contact) u : new Contact(id, source, id, "");
        if (name != null) c.name = name;
        if (avatar != null) c.avatar = avatar;
        users.put(key(id, source), c);
        return c;
    }

    public synchronized Group addGroup(String id, int source, String name, String avatar, List<GroupMember> members) {
        Group g = new Group(id, source, name, avatar);
        g.getMembers().addAll(members);
        users.put(key(id, source), g);
        return g;
    }

    public synchronized UserInfo find(String id, int source) {
        return users.get(key(id, source));
    }

    public synchronized List<UserInfo> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized UserData data(String id, int source) {
        UserData d = data.get(key(id, source));
        if (d == null) data.put(key(id, source), d = new UserData());
        return d;
    }

    synchronized Message sentMessage(long msgId) {
        return sentById.get(msgId);
    }

    /** Gets the owner's talk with the other party, creating it on the first message. */
    synchronized Talk talk(UserData d, String otherId, int otherSource, int talkType) {
        String id = key(otherId, otherSource);
        Talk t = d.talks.get(id);
        if (t == null) {
            t = new Talk();
            t.mTalkOtherUserId = otherId;
            t.mTalkOtherUserSource = otherSource;
            t.mTalkType = talkType;
            UserInfo other = find(otherId, otherSource);
            t.mTalkOtherUserInfo = other != null ? other : new Contact(otherId, otherSource, otherId, "");
            d.talks.put(id, t);
        }
        return t;
    }

    /** Stores a message in the owner's talk with the other party and makes it the talk's last message. */
    synchronized void store(UserData d, Message m, String otherId, int otherSource) {
        Talk t = talk(d, otherId, otherSource, m.mTalkType);
        m.mLocalId = d.nextLocalId++;
        d.messages(key(otherId, otherSource)).add(m);
        t.setLastMessage(m);
        t.mTalkUpdateTime = t.mTalkSortTime = m.mMsgUpdateTime;
        t.mShopParams = m.getTalkShopParams();
    }

    /** Accepts a sent message: gives it a server id and hands a copy to each receiving user. 0 or an error code. */
    int send(WChatClient sender, Message m) {
        Gmacs.Error error = null;
        synchronized (this) {
            UserInfo receiver = find(m.mReceiverInfo.mUserId, m.mReceiverInfo.mUserSource);
            if (!sender.isLoggedIn()) error = Gmacs.Error.ERROR_NOT_LOGGED_IN;
            else if (receiver == null) error = Gmacs.Error.ERROR_NO_SUCH_USER;
            if (error != null) {
                m.setMsgSendStatus(Message.SEND_STATUS_FAILED);
                return error.getErrorCode();
            }
            m.mMsgId = nextMsgId++;
            m.setMsgSendStatus(Message.SEND_STATUS_SUCCESS);
            sentById.put(m.mMsgId, m);
        }
        UserInfo receiver = find(m.mReceiverInfo.mUserId, m.mReceiverInfo.mUserSource);
        if (receiver instanceof Group) {
            for (GroupMember member : new ArrayList<>(((Group) receiver).getMembers())) {
                if (!(member.getId().equals(m.mSenderInfo.mUserId) && member.getSource() == m.mSenderInfo.mUserSource)) {
                    deliver(m, member.getId(), member.getSource(), receiver.getId(), receiver.getSource());
                }
            }
        } else {
            deliver(m, receiver.getId(), receiver.getSource(), m.mSenderInfo.mUserId, m.mSenderInfo.mUserSource);
        }
        return 0;
    }

    private void deliver(Message original, String userId, int source, String otherId, int otherSource) {
        Message m = original.copy();
        m.isSentBySelf = false;
        // The receiver's device has none of the sender's local files, only their urls.
        if (m.getMsgContent() instanceof com.common.gmacs.msg.data.IMFileMsg) ((com.common.gmacs.msg.data.IMFileMsg) m.getMsgContent()).localUrl = null;
        if (m.getMsgContent() instanceof com.common.gmacs.msg.data.IMImageMsg) ((com.common.gmacs.msg.data.IMImageMsg) m.getMsgContent()).localUrl = null;
        if (m.getMsgContent() instanceof com.common.gmacs.msg.data.IMVideoMsg) {
            ((com.common.gmacs.msg.data.IMVideoMsg) m.getMsgContent()).localUrl = null;
            ((com.common.gmacs.msg.data.IMVideoMsg) m.getMsgContent()).thumbnailLocalUrl = null;
        }
        m.setReadStatus(0);
        synchronized (this) {
            UserData d = data(userId, source);
            store(d, m, otherId, otherSource);
            Talk t = d.talks.get(key(otherId, otherSource));
            t.mNoReadMsgCount++;
            if (m.atInfoArray != null) {
                for (Message.AtInfo at : m.atInfoArray) {
                    if (userId.equals(at.userId) && source == at.userSource || at.userSource >= 10000) t.mHasAtMsg = true;
                }
            }
        }
        for (WChatClient c : WChatClient.loggedInAs(userId, source)) c.received(key(otherId, otherSource), m);
    }

    /** The owner has seen the talk: its unread count drops to 0, and the other party learns how far it was read. */
    void ack(WChatClient owner, String otherId, int otherSource) {
        long lastReceived = -1;
        synchronized (this) {
            UserData d = data(owner.getUserId(), owner.getSource());
            Talk t = d.talks.get(key(otherId, otherSource));
            if (t == null) return;
            t.mNoReadMsgCount = 0;
            t.mHasAtMsg = false;
            for (Message m : d.messages(key(otherId, otherSource))) {
                m.setReadStatus(1);
                if (!m.isSentBySelf) lastReceived = Math.max(lastReceived, m.mMsgId);
            }
            if (lastReceived >= 0 && !(find(otherId, otherSource) instanceof Group)) {
                Talk back = data(otherId, otherSource).talks.get(key(owner.getUserId(), owner.getSource()));
                if (back != null) back.otherShowedLastMsgId = Math.max(back.otherShowedLastMsgId, lastReceived);
            }
        }
        owner.changed(key(otherId, otherSource));
        for (WChatClient c : WChatClient.loggedInAs(otherId, otherSource)) c.changed(key(owner.getUserId(), owner.getSource()));
    }

    /** The first grab of an order wins and gets the order creator; later grabs get 40033. */
    synchronized String grabOrder(String orderId) {
        if (grabbedOrders.contains(orderId)) return null;
        for (Message m : sentById.values()) {
            if (m.getMsgContent() instanceof com.common.gmacs.msg.data.IMUniversalCard7Msg
                    && orderId != null && orderId.equals(((com.common.gmacs.msg.data.IMUniversalCard7Msg) m.getMsgContent()).mOrderId)) {
                grabbedOrders.add(orderId);
                return "{\"data\":{\"creator_id\":\"" + m.mSenderInfo.mUserId + "\",\"creator_source\":" + m.mSenderInfo.mUserSource + "}}";
            }
        }
        return "";
    }

    /** Every stored copy of the message with this server id, in every user's talks. */
    synchronized List<Message> copies(long msgId) {
        List<Message> res = new ArrayList<>();
        for (UserData d : data.values()) {
            for (List<Message> list : d.messages.values()) {
                for (Message m : list) if (m.mMsgId == msgId) res.add(m);
            }
        }
        return res;
    }

    synchronized Map<String, UserData> allData() {
        return new HashMap<>(data);
    }
}
