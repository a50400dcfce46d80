// Working replacement for the IM SDK's message manager (com.common.gmacs, not served): send, store, history, delete, collect and search over the in-process IMServer.
package com.common.gmacs.core;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMBatchForwardCardMsg;
import com.common.gmacs.msg.data.IMFileMsg;
import com.common.gmacs.msg.data.IMImageMsg;
import com.common.gmacs.msg.data.IMModifyMsg;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.msg.data.IMVideoMsg;
import com.common.gmacs.msg.data.IMAudioMsg;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.contact.ShopParams;
import com.common.gmacs.parse.message.BatchForwardMsgItem;
import com.common.gmacs.parse.message.Collection;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.pair.Pair;
import com.common.gmacs.parse.pair.TalkOtherPair;
import com.common.gmacs.parse.search.SearchedTalk;
import com.common.gmacs.parse.talk.Talk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MessageManager {
    public interface SendIMMsgListener {
        void onAfterSaveMessage(Message message, int errorCode, String errorMessage);

        void onSendMessageResult(Message message, int errorCode, String errorMessage);
    }

    public interface ReceiveMsgListener {
        void onReceiveMsg(List<Message> messages);
    }

    public interface InsertLocalMessageCb {
        void onInsertLocalMessage(int errorCode, String errorMessage, Message message);
    }

    public interface GetHistoryMsgCb {
        void done(int errorCode, String errorMessage, List<Message> messages);
    }

    public interface GetMsgsWithTypeCb {
        void done(int errorCode, String errorMessage, List<Message> messages);
    }

    public interface GetTalksWithTypeCb {
        void done(int errorCode, String errorMessage, List<SearchedTalk> talks);
    }

    public interface GetForwardMsgsCb {
        void done(int errorCode, String errorMessage, List<BatchForwardMsgItem> items);
    }

    public interface CollectionCallBack {
        void onCollectionCallBack(int errorCode, String errorMessage, boolean isFinish, long remainedSpace, long totalSpace, List<Collection> collections);
    }

    public interface DeleteMsgListener {
        void onAfterDeleteMessage(int errorCode, String errorMessage, String otherId, int otherSource, long msgLocalId);
    }

    /** Space that collections may take, in bytes of their JSON. */
    static final long COLLECTION_SPACE = 50L * 1024 * 1024;

    private final WChatClient client;
    private final ShopParams shopParams;

    MessageManager(WChatClient client, ShopParams shopParams) {
        this.client = client;
        this.shopParams = shopParams;
    }

    public void regReceiveMsgListener(ReceiveMsgListener listener) {
        client.receiveListeners.add(listener);
    }

    public void unRegReceiveMsgListener(ReceiveMsgListener listener) {
        client.receiveListeners.remove(listener);
    }

    public void addGlobalDeleteMsgListener(DeleteMsgListener listener) {
        client.deleteListeners.add(listener);
    }

    public void removeGlobalDeleteMsgListener(DeleteMsgListener listener) {
        client.deleteListeners.remove(listener);
    }

    private Message newMessage(int talkType, Message.MessageUserInfo sender, Message.MessageUserInfo receiver, String refer, IMMessage content) {
        Message m = new Message();
        m.mTalkType = talkType;
        m.mSenderInfo = sender;
        m.mReceiverInfo = receiver;
        m.isSentBySelf = client.isSelf(sender.mUserId, sender.mUserSource);
        m.mMsgUpdateTime = System.currentTimeMillis();
        m.setRefer(refer);
        m.setTalkShopParams(shopParams);
        m.setMsgContent(content);
        return m;
    }

    /** Stores the message in the talk with the receiver, sends it to the server, and reports both steps. */
    public void sendIMMsg(int talkType, IMMessage content, String refer, Message.MessageUserInfo receiver, Message.AtInfo[] atInfos, SendIMMsgListener listener) {
        Message.MessageUserInfo self = new Message.MessageUserInfo(client.userId, client.source);
        self.mDeviceId = client.deviceId;
        Message m = newMessage(talkType, self, receiver, refer, content);
        m.atInfoArray = atInfos;
        m.setReadStatus(1);
        m.setMsgSendStatus(Message.SEND_STATUS_SENDING);
        IMServer.get().store(client.data(), m, receiver.mUserId, receiver.mUserSource);
        if (listener != null) listener.onAfterSaveMessage(m, 0, "");
        client.changed(IMServer.key(receiver.mUserId, receiver.mUserSource));
        send(m, listener);
    }

    private void send(Message m, SendIMMsgListener listener) {
        IMMessage c = m.getMsgContent();
        if (c instanceof IMBatchForwardCardMsg && ((IMBatchForwardCardMsg) c).msgIds == null) {
            IMBatchForwardCardMsg card = (IMBatchForwardCardMsg) c;
            card.msgIds = new String[card.mMsgSummaryList.size()];
            for (int i = 0; i < card.msgIds.length; i++) {
                IMBatchForwardCardMsg.MsgSummary s = card.mMsgSummaryList.get(i);
                card.msgIds[i] = s.getMsgId();
                Message.MessageUserInfo from = s.getBilateralUserInfo().sender, to = s.getBilateralUserInfo().receiver;
                card.msgSenderReceiverIds.put(s.getMsgId(), from.mUserId + "," + from.mUserSource + "," + to.mUserId + "," + to.mUserSource);
            }
        }
        if (c instanceof IMFileMsg && ((IMFileMsg) c).uploadListener != null) {
            ((IMFileMsg) c).sendProgress = 100;
            ((IMFileMsg) c).uploadListener.onUploading(m, 100);
        } else if (c instanceof IMVideoMsg && ((IMVideoMsg) c).uploadListener != null) {
            ((IMVideoMsg) c).sendProgress = 100;
            ((IMVideoMsg) c).uploadListener.onUploading(m, 100);
        }
        upload(c);
        int code = IMServer.get().send(client, m);
        String text = "";
        for (Gmacs.Error e : Gmacs.Error.values()) if (e.getErrorCode() == code) text = e.getErrorMessage();
        String talkId = IMServer.key(m.mReceiverInfo.mUserId, m.mReceiverInfo.mUserSource);
        client.changed(talkId);
        if (listener != null) listener.onSendMessageResult(m, code, text);
        if (code == 0) {
            for (ReceiveMsgListener l : client.receiveListeners) l.onReceiveMsg(java.util.Collections.singletonList(m));
        }
    }

    /** The files of a picture, video or file message go to the file store; the message then carries their urls. */
    private static void upload(IMMessage c) {
        try {
            if (c instanceof IMFileMsg && empty(((IMFileMsg) c).url) && !empty(((IMFileMsg) c).localUrl)) {
                ((IMFileMsg) c).url = IMFileStore.get().upload(((IMFileMsg) c).localUrl);
            } else if (c instanceof IMImageMsg && empty(((IMImageMsg) c).url) && !empty(((IMImageMsg) c).localUrl)) {
                ((IMImageMsg) c).url = IMFileStore.get().upload(((IMImageMsg) c).localUrl);
            } else if (c instanceof IMVideoMsg && empty(((IMVideoMsg) c).url) && !empty(((IMVideoMsg) c).localUrl)) {
                IMVideoMsg video = (IMVideoMsg) c;
                video.url = IMFileStore.get().upload(video.localUrl);
                if (!empty(video.thumbnailLocalUrl)) video.thumbnailUrl = IMFileStore.get().upload(video.thumbnailLocalUrl);
            }
        } catch (java.io.IOException e) {
            // The local file is gone: the message goes without it.
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    public void resumeSendingMessage(Message message, SendIMMsgListener listener) {
        message.setMsgSendStatus(Message.SEND_STATUS_SENDING);
        send(message, listener);
    }

    public void stopSendingMessage(Message message) {
        if (message.isMsgSending()) message.setMsgSendStatus(Message.SEND_STATUS_FAILED);
        client.changed(IMServer.key(message.mReceiverInfo.mUserId, message.mReceiverInfo.mUserSource));
    }

    /** The stored message was changed in place; the other stored copies take the change too. */
    public void updateMessage(Message message, ClientManager.CallBack callBack) {
        if (message.mMsgId > 0 && message.getMsgContent() != null) {
            for (Message copy : IMServer.get().copies(message.mMsgId)) {
                if (copy != message) copy.setMsgContent(message.getMsgContent().copy());
            }
        }
        client.changed(IMServer.key(message.getTalkOtherUserInfo().mUserId, message.getTalkOtherUserInfo().mUserSource));
        if (callBack != null) callBack.done(0, "");
    }

    /**
     * Revokes a message this user sent: every stored copy becomes a tip naming the sender (the name
     * span is what the tip view fills in), and each logged-in party is told of its talk's change.
     */
    public void revokeMessage(Message message, ClientManager.CallBack callBack) {
        if (!message.isSentBySelf || message.mMsgId <= 0) {
            if (callBack != null) callBack.done(Gmacs.Error.ERROR_NOT_FOUND.getErrorCode(), Gmacs.Error.ERROR_NOT_FOUND.getErrorMessage());
            return;
        }
        IMMessage origin = message.getMsgContent();
        Message.MessageUserInfo sender = message.mSenderInfo, receiver = message.mReceiverInfo;
        for (Message copy : IMServer.get().copies(message.mMsgId)) {
            IMModifyMsg tip = new IMModifyMsg();
            tip.mText = sender.mUserId + "撤回了一条消息";
            tip.replaceStart = 0;
            tip.replaceEnd = sender.mUserId.length();
            tip.originShowType = origin.getShowType();
            if (tip.isOriginMessageTextType()) tip.replacedMessageText = origin.getPlainText();
            copy.setMsgContent(tip);
        }
        String receiverTalk = IMServer.key(receiver.mUserId, receiver.mUserSource);
        String senderTalk = IMServer.get().find(receiver.mUserId, receiver.mUserSource) instanceof Group ? receiverTalk : IMServer.key(sender.mUserId, sender.mUserSource);
        for (WChatClient c : WChatClient.getClients()) {
            if (c.isLoggedIn()) c.changed(c.isSelf(sender.mUserId, sender.mUserSource) ? receiverTalk : senderTalk);
        }
        if (callBack != null) callBack.done(0, "");
    }

    public void insertLocalMessage(int talkType, Message.MessageUserInfo sender, Message.MessageUserInfo receiver, String refer, IMMessage content,
                                   boolean toSelf, boolean isRead, boolean isPlayed, InsertLocalMessageCb cb) {
        insertLocalMessageAdvanced(talkType, sender, receiver, refer, content, toSelf, isRead, isPlayed, null, System.currentTimeMillis(), cb);
    }

    /** Stores a message only on this client's side; the server does not deliver it. */
    public void insertLocalMessageAdvanced(int talkType, Message.MessageUserInfo sender, Message.MessageUserInfo receiver, String refer, IMMessage content,
                                           boolean toSelf, boolean isRead, boolean isPlayed, String cmdId, long createTime, InsertLocalMessageCb cb) {
        Message m = newMessage(talkType, sender, receiver, refer, content);
        m.mMsgUpdateTime = createTime;
        m.setReadStatus(isRead ? 1 : 0);
        m.setMsgPlayStatus(isPlayed ? 1 : 0);
        Message.MessageUserInfo other = m.getTalkOtherUserInfo();
        IMServer.get().store(client.data(), m, other.mUserId, other.mUserSource);
        if (!isRead) client.data().talks.get(IMServer.key(other.mUserId, other.mUserSource)).mNoReadMsgCount++;
        client.changed(IMServer.key(other.mUserId, other.mUserSource));
        if (cb != null) cb.onInsertLocalMessage(0, "", m);
    }

    public void deleteMsgByLocalIdAsync(String otherId, int otherSource, long localId, ClientManager.CallBack callBack) {
        String talkId = IMServer.key(otherId, otherSource);
        List<Message> list = client.data().messages(talkId);
        boolean removed = false;
        synchronized (client.data()) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).mLocalId == localId) {
                    list.remove(i);
                    removed = true;
                    break;
                }
            }
            Talk t = client.data().talks.get(talkId);
            if (t != null) t.setLastMessage(list.isEmpty() ? null : list.get(list.size() - 1));
        }
        Gmacs.Error e = removed ? null : Gmacs.Error.ERROR_NOT_FOUND;
        int code = e == null ? 0 : e.getErrorCode();
        String text = e == null ? "" : e.getErrorMessage();
        client.changed(talkId);
        for (DeleteMsgListener l : client.deleteListeners) l.onAfterDeleteMessage(code, text, otherId, otherSource, localId);
        if (callBack != null) callBack.done(code, text);
    }

    /** Messages of the talk by local id, in the order asked. */
    public void getMessagesAsync(String otherId, int otherSource, long[] localIds, GetHistoryMsgCb cb) {
        List<Message> res = new ArrayList<>();
        List<Message> list = client.data().messages(IMServer.key(otherId, otherSource));
        for (long id : localIds) {
            for (Message m : list) if (m.mLocalId == id) res.add(m);
        }
        cb.done(0, "", res);
    }

    /** Up to count messages of the talk older than beginLocalId (-1: the newest), oldest first. */
    public void getHistoryAsync(String otherId, int otherSource, long beginLocalId, int count, GetHistoryMsgCb cb) {
        List<Message> list = new ArrayList<>(client.data().messages(IMServer.key(otherId, otherSource)));
        int end = list.size();
        if (beginLocalId >= 0) {
            end = 0;
            while (end < list.size() && list.get(end).mLocalId < beginLocalId) end++;
        }
        cb.done(0, "", new ArrayList<>(list.subList(Math.max(0, end - count), end)));
    }

    /** Local ids of the talk's messages whose text holds the key, newest first. */
    public void searchForMessage(String otherId, int otherSource, String key, int limit, ClientManager.SearchForMessageCb cb) {
        List<Long> ids = new ArrayList<>();
        List<Message> list = client.data().messages(IMServer.key(otherId, otherSource));
        String k = key == null ? "" : key.toLowerCase(Locale.ROOT);
        for (int i = list.size() - 1; i >= 0 && ids.size() < limit; i--) {
            IMMessage c = list.get(i).getMsgContent();
            if (c != null && !k.isEmpty() && c.getPlainText().toLowerCase(Locale.ROOT).contains(k)) ids.add(list.get(i).mLocalId);
        }
        long[] res = new long[ids.size()];
        for (int i = 0; i < res.length; i++) res[i] = ids.get(i);
        cb.done(0, "", res);
    }

    public void getMessagesByShowTypeForTalks(List<TalkOtherPair> talks, String[] showTypes, int maxPerTalk, GetTalksWithTypeCb cb) {
        List<SearchedTalk> res = new ArrayList<>();
        List<String> types = Arrays.asList(showTypes);
        for (TalkOtherPair p : talks) {
            Talk t = client.data().talks.get(IMServer.key(p.userId, p.userSource));
            if (t == null) continue;
            ArrayList<Message> found = new ArrayList<>();
            int count = 0;
            List<Message> list = client.data().messages(IMServer.key(p.userId, p.userSource));
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getMsgContent() != null && types.contains(list.get(i).getMsgContent().getShowType())) {
                    if (found.size() < maxPerTalk) found.add(list.get(i));
                    count++;
                }
            }
            if (count > 0) res.add(new SearchedTalk(t, found, count));
        }
        cb.done(0, "", res);
    }

    public void getMessagesByShowTypeForSingleTalk(String otherId, int otherSource, String[] showTypes, long beginLocalId, int count, GetMsgsWithTypeCb cb) {
        List<Message> res = new ArrayList<>();
        List<String> types = Arrays.asList(showTypes);
        List<Message> list = client.data().messages(IMServer.key(otherId, otherSource));
        for (int i = list.size() - 1; i >= 0 && res.size() < count; i--) {
            Message m = list.get(i);
            if ((beginLocalId < 0 || m.mLocalId < beginLocalId) && m.getMsgContent() != null && types.contains(m.getMsgContent().getShowType())) res.add(m);
        }
        cb.done(0, "", res);
    }

    /** Server copies of the forwarded messages, with each sender's name and avatar. */
    public void getForwardMsgs(long msgId, String senderId, int senderSource, String receiverId, int receiverSource, List<String> msgIds,
                               HashMap<String, String> senderReceiverIds, GetForwardMsgsCb cb) {
        List<BatchForwardMsgItem> res = new ArrayList<>();
        for (String id : msgIds) {
            Message sent = IMServer.get().sentMessage(com.common.gmacs.utils.StringUtil.parseLong(id));
            if (sent == null) continue;
            BatchForwardMsgItem item = new BatchForwardMsgItem();
            item.message = sent.copy();
            item.message.isSentBySelf = client.isSelf(sent.mSenderInfo.mUserId, sent.mSenderInfo.mUserSource);
            UserInfo u = IMServer.get().find(sent.mSenderInfo.mUserId, sent.mSenderInfo.mUserSource);
            item.sender_name = u == null ? sent.mSenderInfo.mUserId : u.getNameToShow();
            item.avatar = u == null ? "" : u.getAvatar();
            res.add(item);
        }
        cb.done(0, "", res);
    }

    /** Saves the messages as one collection of the user: one message by its type, several as a chat record. */
    public void collectMessage(List<Message> messages, Pair other, ClientManager.CallBack cb) {
        if (messages == null || messages.isEmpty()) {
            cb.done(Gmacs.Error.ERROR_NOT_FOUND.getErrorCode(), Gmacs.Error.ERROR_NOT_FOUND.getErrorMessage());
            return;
        }
        UserInfo o = IMServer.get().find(other.userId, other.userSource);
        Gmacs.CollectionType type = messages.size() > 1 ? Gmacs.CollectionType.COLLECTION_TYPE_CHAT : typeOf(messages.get(0).getMsgContent());
        Collection c = new Collection(String.valueOf(IMServer.get().nextCollectId++), o == null ? other.userId : o.getNameToShow(), System.currentTimeMillis(), type);
        for (Message m : messages) {
            UserInfo s = IMServer.get().find(m.mSenderInfo.mUserId, m.mSenderInfo.mUserSource);
            c.getMsgList().add(new Collection.Msg(m.getMsgContent().copy(), s == null ? m.mSenderInfo.mUserId : s.getNameToShow(), s == null ? "" : s.getAvatar()));
            try {
                c.getCollectedMsgListJsonStr().add(new org.json.JSONObject().put("content", m.getMsgContent().toString())
                        .put("to_source", m.mReceiverInfo.mUserSource).put("msg_id", String.valueOf(m.mMsgId))
                        .put("create_time", String.valueOf(m.mMsgUpdateTime)).put("sender_name", s == null ? m.mSenderInfo.mUserId : s.getNameToShow())
                        .put("sender_avatar", s == null ? "" : s.getAvatar()).toString());
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        client.data().collections.add(0, c);
        cb.done(0, "");
    }

    private static Gmacs.CollectionType typeOf(IMMessage c) {
        if (c instanceof IMImageMsg) return Gmacs.CollectionType.COLLECTION_TYPE_IMAGE;
        if (c instanceof IMFileMsg) return Gmacs.CollectionType.COLLECTION_TYPE_FILE;
        if (c instanceof IMAudioMsg) return Gmacs.CollectionType.COLLECTION_TYPE_AUDIO;
        if (c instanceof IMVideoMsg) return Gmacs.CollectionType.COLLECTION_TYPE_VIDEO;
        if (c instanceof IMBatchForwardCardMsg) return Gmacs.CollectionType.COLLECTION_TYPE_CHAT;
        if (c instanceof IMTextMsg && com.common.gmacs.utils.StringUtil.getUrlPattern().matcher(c.getPlainText()).find()) return Gmacs.CollectionType.COLLECTION_TYPE_LINK;
        return Gmacs.CollectionType.COLLECTION_TYPE_TEXT;
    }

    /** A page of the user's collections after lastCollectId (null: from the newest), optionally of one type. */
    public void getCollection(String lastCollectId, int count, Gmacs.CollectionType type, CollectionCallBack cb) {
        List<Collection> all = new ArrayList<>(client.data().collections);
        long used = 0;
        for (Collection c : all) used += c.getCollectedMsgListJsonStr().toString().length();
        List<Collection> page = new ArrayList<>();
        boolean started = lastCollectId == null || lastCollectId.isEmpty();
        int i = 0;
        for (; i < all.size() && page.size() < count; i++) {
            Collection c = all.get(i);
            if (!started) {
                started = c.getCollectId().equals(lastCollectId);
                continue;
            }
            if (type == null || c.getType() == type) page.add(c);
        }
        cb.onCollectionCallBack(0, "", i >= all.size(), COLLECTION_SPACE - used, COLLECTION_SPACE, page);
    }

    public void deleteCollection(List<String> collectIds, CollectionCallBack cb) {
        List<Collection> removed = new ArrayList<>();
        for (Collection c : new ArrayList<>(client.data().collections)) {
            if (collectIds.contains(c.getCollectId())) {
                client.data().collections.remove(c);
                removed.add(c);
            }
        }
        cb.onCollectionCallBack(0, "", true, 0, COLLECTION_SPACE, removed);
    }
}
