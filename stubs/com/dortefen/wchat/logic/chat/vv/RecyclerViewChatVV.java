// Working replacement for the IM UI kit's logic layer: the chat view-model over a RecyclerView: pages of a talk's stored messages, kept in step with the store (com.dortefen.wchat.logic, not served).
package com.dortefen.wchat.logic.chat.vv;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.contact.ShopParams;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.Talk;
import com.dortefen.wchat.logic.chat.ChatParam;
import com.dortefen.wchat.logic.chat.vm.ChatVM;
import com.dortefen.wchat.logic.chat.vm.MessageWrapper;
import com.dortefen.wchat.logic.user.UserInfoCacheLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecyclerViewChatVV implements IChatVV, IMServer.StoreListener, LifecycleEventObserver {
    public static final int PAGE_SIZE = 20;

    private WChatClient client;
    private RecyclerView recyclerView;
    private ChatParam param;
    private IChatVVCallBack callBack;
    private IRecyclerViewHeaderAndFooter headerAndFooter;
    private ChatVM chatVM;
    private final List<MessageWrapper> items = new ArrayList<>();
    private long firstLocalId = -1;
    private boolean hasMore;

    public void init(WChatClient client, LifecycleOwner owner, RecyclerView recyclerView, ChatParam param, IChatVVCallBack callBack) {
        this.client = client;
        this.recyclerView = recyclerView;
        this.param = param;
        this.callBack = callBack;
        chatVM = ChatVM.open(talkId());
        client.addStoreListener(this);
        owner.getLifecycle().addObserver(this);
        loadMoreHistory();
    }

    public void setIRecyclerViewHeaderAndFooter(IRecyclerViewHeaderAndFooter headerAndFooter) {
        this.headerAndFooter = headerAndFooter;
    }

    private String talkId() {
        return IMServer.key(param.otherId, param.otherSource);
    }

    public boolean hasMoreHistory() {
        return hasMore;
    }

    /** Adds the page of messages older than those shown, the first page showing its newest; false when there was none. */
    public boolean loadMoreHistory() {
        final int[] added = {0};
        boolean firstPage = items.isEmpty();
        client.getMessageManager(param.shopParams).getHistoryAsync(param.otherId, param.otherSource, firstLocalId, PAGE_SIZE + 1, (code, msg, messages) -> {
            hasMore = messages.size() > PAGE_SIZE;
            List<Message> page = hasMore ? messages.subList(1, messages.size()) : messages;
            if (!page.isEmpty()) firstLocalId = page.get(0).mLocalId;
            List<MessageWrapper> wrapped = new ArrayList<>();
            for (Message m : page) wrapped.add(callBack.wrapMessage(m));
            items.addAll(0, wrapped);
            added[0] = wrapped.size();
        });
        notifyChanged(firstPage);
        return added[0] > 0;
    }

    /** Rebuilds the shown range from the store, keeping the list items of messages already shown. */
    private void sync() {
        HashMap<Long, MessageWrapper> old = new HashMap<>();
        for (MessageWrapper w : items) old.put(w.getMessage().mLocalId, w);
        long lastOld = items.isEmpty() ? -1 : items.get(items.size() - 1).getMessage().mLocalId;
        items.clear();
        boolean newAtEnd = false;
        client.getMessageManager(param.shopParams).getHistoryAsync(param.otherId, param.otherSource, -1, Integer.MAX_VALUE, (code, msg, messages) -> {
            for (Message m : messages) {
                if (firstLocalId >= 0 && m.mLocalId < firstLocalId) continue;
                MessageWrapper w = old.get(m.mLocalId);
                if (w == null || w.getMessage() != m) w = callBack.wrapMessage(m);
                items.add(w);
            }
        });
        if (!items.isEmpty()) {
            firstLocalId = items.get(0).getMessage().mLocalId;
            newAtEnd = items.get(items.size() - 1).getMessage().mLocalId > lastOld;
        }
        if (chatVM.isTalking()) ack();
        notifyChanged(newAtEnd);
    }

    private void ack() {
        Talk t = talk();
        if (t != null && t.mNoReadMsgCount > 0) client.getRecentTalkManager(param.shopParams).ackTalkShow(param.otherId, param.otherSource);
    }

    private void notifyChanged(boolean newAtEnd) {
        if (recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyDataSetChanged();
        int headers = headerAndFooter == null ? 0 : headerAndFooter.getHeaderViewsCount();
        if (newAtEnd) recyclerView.scrollToPosition(items.size() - 1 + headers);
        callBack.onMessagesChanged(newAtEnd);
    }

    @Override
    public void onStoreChanged(WChatClient client, String talkId) {
        if (talkId().equals(talkId)) {
            recyclerView.post(this::sync);
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            chatVM.setTalking(true);
            ack();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            chatVM.setTalking(false);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            client.removeStoreListener(this);
            ChatVM.close(talkId());
            source.getLifecycle().removeObserver(this);
        }
    }

    /** Sends a message to the other party of this chat; the list shows it through the store. */
    public void sendMessage(IMMessage content, Message.AtInfo[] atInfos) {
        Message.MessageUserInfo receiver = new Message.MessageUserInfo(param.otherId, param.otherSource);
        client.getMessageManager(param.shopParams).sendIMMsg(param.talkType, content, "", receiver, atInfos, new com.common.gmacs.core.MessageManager.SendIMMsgListener() {
            @Override
            public void onAfterSaveMessage(Message message, int errorCode, String errorMessage) {
            }

            @Override
            public void onSendMessageResult(Message message, int errorCode, String errorMessage) {
                callBack.onSendMessageResult(message, errorCode, errorMessage);
            }
        });
    }

    public Talk talk() {
        return IMServer.get().data(client.getUserId(), client.getSource()).talks.get(talkId());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MessageWrapper getItem(int position) {
        return items.get(position);
    }

    @Override
    public GroupMember getGroupMember(String id, int source) {
        return UserInfoCacheLogic.getUserInfoCacheLogic(client).getGroupMember(param.otherId, param.otherSource, id, source);
    }

    @Override
    public String getOtherId() {
        return param.otherId;
    }

    @Override
    public int getOtherSource() {
        return param.otherSource;
    }

    @Override
    public long getOtherShowedLastMsgId() {
        Talk t = talk();
        return t == null ? -1 : t.otherShowedLastMsgId;
    }

    @Override
    public UserInfo getOtherUserInfo() {
        return UserInfoCacheLogic.getUserInfoCacheLogic(client).getContact(param.otherId, param.otherSource);
    }

    @Override
    public UserInfo getSelfUserInfo() {
        return UserInfoCacheLogic.getUserInfoCacheLogic(client).getContact(client.getUserId(), client.getSource());
    }

    @Override
    public int getRole() {
        return param.role;
    }

    @Override
    public String getSelfId() {
        return client.getUserId();
    }

    @Override
    public int getSelfSource() {
        return client.getSource();
    }

    @Override
    public ShopParams getShopParams() {
        return param.shopParams;
    }

    @Override
    public int getTalkType() {
        return param.talkType;
    }

    @Override
    public WChatClient getWChatClient() {
        return client;
    }

    /** Scrolls so that the item, now taller, shows whole. */
    @Override
    public void itemExpandShowFull(int position, int extra) {
        int headers = headerAndFooter == null ? 0 : headerAndFooter.getHeaderViewsCount();
        if (position >= 0) recyclerView.smoothScrollToPosition(position + headers);
    }
}
