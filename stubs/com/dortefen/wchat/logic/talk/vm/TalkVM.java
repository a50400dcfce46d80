// Working replacement for the IM UI kit's logic layer: the talk list of a client for some talk types, kept in step with the store (com.dortefen.wchat.logic, not served).
package com.dortefen.wchat.logic.talk.vm;

import android.os.Handler;
import android.os.Looper;

import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.pair.Pair;
import com.common.gmacs.parse.talk.Talk;
import com.dortefen.wchat.logic.user.UserInfoCacheLogic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TalkVM implements IMServer.StoreListener {
    private static final HashMap<String, TalkVM> sVMs = new HashMap<>();

    public interface GetTalkListSnapshotCallback {
        void onGetTalkListSnapshot(List<ITalk> talks);
    }

    private final WChatClient client;
    private final int[] talkTypes;
    private ITalkExtendStrategy strategy;
    private List<ITalk> talks = new ArrayList<>();
    private int unreadTotal;
    private final List<TalkInterface.ITalkStatusCallBack> statusCallBacks = new CopyOnWriteArrayList<>();
    private final List<TalkInterface.ITalkUnReadCallBack> unreadCallBacks = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private TalkVM(WChatClient client, int[] talkTypes) {
        this.client = client;
        this.talkTypes = talkTypes;
        client.addStoreListener(this);
        refresh();
    }

    /** One view-model per client and list of talk types. */
    public static synchronized TalkVM getTalkVM(WChatClient client, int[] talkTypes) {
        String key = System.identityHashCode(client) + Arrays.toString(talkTypes);
        TalkVM vm = sVMs.get(key);
        if (vm == null) sVMs.put(key, vm = new TalkVM(client, talkTypes));
        return vm;
    }

    public void setTalkExtendStrategy(ITalkExtendStrategy strategy) {
        this.strategy = strategy;
        refresh();
    }

    public void bind(TalkInterface.ITalkStatusCallBack callBack) {
        statusCallBacks.add(callBack);
        callBack.onTalkListChanged(new ArrayList<>(talks));
    }

    public void unbind(TalkInterface.ITalkStatusCallBack callBack) {
        statusCallBacks.remove(callBack);
    }

    public void bind(TalkInterface.ITalkUnReadCallBack callBack) {
        unreadCallBacks.add(callBack);
        callBack.onUnReadTotal(unreadTotal);
    }

    public void unbind(TalkInterface.ITalkUnReadCallBack callBack) {
        unreadCallBacks.remove(callBack);
    }

    public Talk getTalk(String talkId) {
        if (client.getUserId() == null) return null;
        return IMServer.get().data(client.getUserId(), client.getSource()).talks.get(talkId);
    }

    public void getTalkListSnapshot(GetTalkListSnapshotCallback callback) {
        callback.onGetTalkListSnapshot(new ArrayList<>(talks));
    }

    @Override
    public void onStoreChanged(WChatClient client, String talkId) {
        if (Looper.myLooper() == Looper.getMainLooper()) refresh();
        else main.post(this::refresh);
    }

    /** Rebuilds the items of the talks of the listed types, stuck talks first, then the newest first. */
    private void refresh() {
        List<ITalk> list = new ArrayList<>();
        int unread = 0;
        if (client.getUserId() != null) {
            List<Talk> all = new ArrayList<>(IMServer.get().data(client.getUserId(), client.getSource()).talks.values());
            int index = WChatClient.indexOf(client);
            for (Talk t : all) {
                boolean listed = false;
                for (int type : talkTypes) listed |= type == t.mTalkType;
                if (!listed) continue;
                TalkWrapper w = strategy == null ? new PlainTalk() : strategy.extendTalkModel(index, t);
                w.setTalk(t);
                fillGroupMembers(w);
                list.add(w);
                unread += w.getUnreadCount();
            }
        }
        Collections.sort(list, (a, b) -> a.isStickPost() != b.isStickPost() ? (a.isStickPost() ? -1 : 1)
                : Long.compare(b.getSortableTimeStamp(), a.getSortableTimeStamp()));
        talks = list;
        unreadTotal = unread;
        for (TalkInterface.ITalkStatusCallBack c : statusCallBacks) c.onTalkListChanged(new ArrayList<>(list));
        for (TalkInterface.ITalkUnReadCallBack c : unreadCallBacks) c.onUnReadTotal(unread);
    }

    private void fillGroupMembers(TalkWrapper w) {
        HashSet<Pair> wanted = w.collectGroupMemberToFetch();
        Talk t = w.getTalk();
        if (wanted == null || wanted.isEmpty()) return;
        UserInfoCacheLogic cache = UserInfoCacheLogic.getUserInfoCacheLogic(client);
        for (Pair p : wanted) {
            GroupMember m = cache.getGroupMember(t.mTalkOtherUserId, t.mTalkOtherUserSource, p.userId, p.userSource);
            if (m != null) w.onGroupMemberInfoChanged(m);
        }
    }

    private static class PlainTalk extends TalkWrapper {
        @Override
        public HashSet<Pair> collectGroupMemberToFetch() {
            return null;
        }

        @Override
        public void onGroupMemberInfoChanged(GroupMember member) {
        }
    }
}
