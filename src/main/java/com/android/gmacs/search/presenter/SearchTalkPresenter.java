/*
 * Searches the messages of one conversation for a key and pages the matching messages into a
 * capped, scrollable window for a view. A search asks the message manager for matching local ids,
 * keeps them in mLocalIds, then loads them 20 at a time, either downward from mIndexBottom or
 * upward from mIndexTop. Once the window would pass 200 items, it trims the opposite end. Search,
 * clearing, paging and every message callback run as tasks on one shared single-thread executor,
 * so they run one at a time in the order they were queued. Each loaded message is filled with a
 * sender name and avatar, fetched in a batch for group chats. The lifecycle owner's destroy event
 * ends all of this.
 */
package com.android.gmacs.search.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.gmacs.search.model.SearchBean;
import com.android.gmacs.search.model.SearchedMessage;
import com.android.gmacs.search.model.SearchedSession;
import com.android.gmacs.utils.ExecutorUtil;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.pair.Pair;
import com.common.gmacs.parse.talk.Talk;
import com.common.gmacs.utils.GLog;
import com.dortefen.wchat.logic.user.GroupMemberBatchRequest;
import com.dortefen.wchat.logic.user.GroupMemberRequestBean;
import com.dortefen.wchat.logic.user.UserInfoCacheLogic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SearchTalkPresenter implements LifecycleObserver,
        SearchBean.DataChangedObserver, ClientManager.LoginUserInfoListener {
    private static final String TAG = "SearchTalkPresenter";
    /**
     * Core size 0 with an unbounded queue means at most one worker thread ever exists, so tasks
     * from every instance run strictly one after another in submission order; the idle thread
     * exits after 10 seconds.
     */
    private static final ExecutorService sExecutor = new ThreadPoolExecutor(0, 1,
            10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private WChatClient mWChatClient;
    private ISearchTalkView mSearchTalkView;
    private Talk mTalk;
    private Lifecycle lifecycle;
    /**
     * Page size for each fetch, in both directions.
     */
    private static final int PER_NUM = 20;
    /**
     * Upper bound on mSearchedData; loading past it drops items from the end opposite to the one
     * being loaded.
     */
    private static final int ITEM_LIMIT = 200;

    private Contact selfUserInfo;

    /**
     * Loaded window of results in mLocalIds order. The subclass only exists so that the protected
     * removeRange can be called from this class.
     */
    private RemoveRangeArrayList<SearchedMessage> mSearchedData = new RemoveRangeArrayList<>();

    /**
     * Full list of matching message ids. The window covers positions mIndexTop to mIndexBottom
     * inclusive, so -1 for the bottom means nothing is loaded yet.
     */
    private long[] mLocalIds;
    private int mIndexTop = 0;
    private int mIndexBottom = -1;
    private String mSearchingKey;
    /**
     * Tracks the latest key handed to the message search, so that results for an older key can be
     * dropped.
     */
    private SearTalkMessageCache mSearchCache = new SearTalkMessageCache();

    public SearchTalkPresenter(@NonNull LifecycleOwner lifecycleOwner,
                               @NonNull SearchedSession searchedSession,
                               @NonNull String content,
                               @NonNull ISearchTalkView searchTalkView) {
        // Uses the client at index 0 when none is given.
        init(WChatClient.at(0), lifecycleOwner, searchedSession, content, searchTalkView);
    }

    public SearchTalkPresenter(WChatClient wChatClient, @NonNull LifecycleOwner lifecycleOwner,
                               @NonNull SearchedSession searchedSession,
                               @NonNull String content,
                               @NonNull ISearchTalkView searchTalkView) {
        init(wChatClient, lifecycleOwner, searchedSession, content, searchTalkView);
    }

    private void init(WChatClient wChatClient, @NonNull LifecycleOwner lifecycleOwner,
                      @NonNull SearchedSession searchedSession,
                      @NonNull String content,
                      @NonNull ISearchTalkView searchTalkView) {
        // On early return every field stays null, so lifecycle is null and later search() calls do
        // nothing.
        if (wChatClient == null
                || lifecycleOwner == null
                || lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }

        long[] ids = searchedSession.getMessageLocalIds();

        this.mTalk = searchedSession.getSearchedTalk().getTalk();
        this.mSearchTalkView = searchTalkView;
        this.mWChatClient = wChatClient;
        setLocalIds(ids);
        // The trimmed key is stored without starting a search. A later search() with the same
        // trimmed key is therefore ignored until the key changes.
        setSearchKey(content.trim());

        lifecycle = lifecycleOwner.getLifecycle();
        lifecycle.addObserver(this);

        // Supplies selfUserInfo, which fillGroupMember reads for messages sent by the user.
        mWChatClient.getClientManager().addLoginUserInfoListener(this);
    }

    /**
     * Locked because the ids are replaced both from the caller's thread and from executor tasks.
     */
    private void setLocalIds(long[] localIds) {
        synchronized (this) {
            mLocalIds = localIds;
        }

    }

    private void setSearchKey(String key) {
        synchronized (this) {
            mSearchingKey = key;
        }
    }

    /**
     * The caller passes a trimmed, non-null key, so equals never runs on null.
     */
    private boolean hasSameKey(String key) {
        synchronized (this) {
            return key.equals(mSearchingKey);
        }
    }

    /**
     * Registered for every event, but only ON_DESTROY acts. Nulling lifecycle afterwards makes
     * search() and any pending load callbacks return early.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public void onStateChanged(LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            onDestroy();
            if (lifecycle != null) {
                lifecycle.removeObserver(this);
            }
            lifecycle = null;
        }
    }

    /**
     * A blank key clears results and shows an empty list. A new key clears old data and queues a
     * search. A repeated key does nothing.
     */
    public void search(String key) {
        if (lifecycle == null || lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }

        GLog.e(TAG, "search start key = " + key);

        String trimKey = key != null ? key.trim() : "";
        if (trimKey.isEmpty()) {
            setSearchKey(null);
            // Queued on the executor, so any result already in flight for the previous key fails
            // the key check and is discarded.
            mSearchCache.cancel();
            clearData();
            if (mSearchTalkView != null) {
                mSearchTalkView.showSearchedMessage(null, true);
            }
            return;
        }

        // The stored key is updated before the search is queued, so a second call with the same
        // key right away is ignored.
        if (!hasSameKey(trimKey)) {
            setSearchKey(trimKey);
            clearData();
            // clearData was queued first, so the old window and ids are gone before the result
            // callback sets the new ids.
            mSearchCache.searchInternal(key, new SearchTalkMessageListener() {
                @Override
                public void onTalkSearchResult(long[] values) {
                    // A null result with a view shows an empty search list. With no view, null ids
                    // go to getMessage, which exits early.
                    if (values == null && mSearchTalkView != null) {
                        mSearchTalkView.showSearchedMessage(null, true);
                        return;
                    }
                    setLocalIds(values);
                    getMessage();
                }
            });
        }

        // When currently search key is same with last value, will not notify UI show result.
    }

    /**
     * With 45 ids, pages end at 19, 39 and 44. After the third page, 44 < 44 fails and loading
     * stops. A list of 20 or fewer ids always fits in the first page.
     */
    public boolean hasBottomMessage() {
        return mLocalIds != null
                && mLocalIds.length > 0
                && mIndexBottom < mLocalIds.length - 1
                && mLocalIds.length > PER_NUM;
    }

    /**
     * True once trimming has dropped items from the top, which pushes mIndexTop above 0.
     */
    public boolean hasTopMessage() {
        return mLocalIds != null
                && mLocalIds.length > 0
                && mIndexTop > 0;
    }

    /**
     * Queued on the executor so it runs after any load already in flight. Each group message's
     * member subscription is dropped before the list is emptied.
     */
    private void clearData() {
        if (mWChatClient == null) {
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mTalk != null && mTalk.mTalkOtherUserInfo instanceof Group) {
                    for (SearchedMessage s : mSearchedData) {
                        UserInfoCacheLogic.getUserInfoCacheLogic(mWChatClient)
                                .removeGroupMemberSubscriber(mTalk.mTalkOtherUserId, mTalk.mTalkOtherUserSource, s.collectGroupMemberToFetch(), s);
                    }
                }

                mSearchedData.clear();
                setLocalIds(null);
            }
        });
    }

    public void loadMore() {
        //若超过200条，删掉前20条
        if (hasBottomMessage()) {
            loadDataMore(false);
        } else {
            GLog.e(TAG, "没有更多more数据");
        }
    }

    public void loadPre() {
        //若超过200条，删掉后20条
        if (hasTopMessage()) {
            loadDataPre();
        } else {
            GLog.e(TAG, "没有更多pre数据");
        }
    }

    /**
     * Loads up to PER_NUM ids just above the window and puts them at its front.
     */
    private void loadDataPre() {
        if (mWChatClient == null) {
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mLocalIds == null || mLocalIds.length == 0) {
                    if (mSearchTalkView != null) {
                        mSearchTalkView.showSearchedMessage(null, false);
                    }
                    return;
                }
                // With mIndexTop 35 this takes 20 ids from positions 15 to 34. The next call takes
                // 15 ids from 0 to 14, and then hasTopMessage is false.
                int itemCount = mIndexTop > PER_NUM ? PER_NUM : mIndexTop;
                int first = mIndexTop - itemCount;//第一条的位置
                mIndexTop = first;

                long[] ids = new long[itemCount];

                int end = first + itemCount;

                for (int i = 0; i < itemCount; i++) {
                    int index = first + i;
                    if (index < end && index < mLocalIds.length) {
                        ids[i] = mLocalIds[index];
                    }
                }

                // The fetch runs asynchronously, and its result is handled back on the executor to
                // keep the single-thread ordering.
                mWChatClient.getMessageManager(mTalk.mShopParams).getMessagesAsync(mTalk.mTalkOtherUserId, mTalk.mTalkOtherUserSource, ids, new MessageManager.GetHistoryMsgCb() {
                    @Override
                    public void done(int errorCode, String errorString, final List<Message> msgList) {
                        sExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Drops the result if the owner was destroyed while the fetch was
                                // running.
                                if (lifecycle == null || lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                                    return;
                                }

                                // With 195 loaded and 20 fetched, extra is 15. Tail positions 180
                                // to 194 are unsubscribed and removed, and mIndexBottom moves up
                                // by 15.
                                int extra = Math.max(0, mSearchedData.size() + msgList.size() - ITEM_LIMIT);//多余的数量
                                if (extra > 0) {
                                    int oldHeadIndex = mSearchedData.size() - extra;//第一条的位置
                                    int oldLastIndex = mSearchedData.size() - 1;//最后一条的位置
                                    for (int i = oldHeadIndex; i < mSearchedData.size(); i++) {
                                        SearchedMessage msg = mSearchedData.get(i);
                                        unRegisterGroupMemberSubscriber(msg);
                                    }
                                    //尾部数量减小
                                    mSearchedData.removeRange(oldHeadIndex, oldLastIndex + 1);
                                }

                                //更新偏移量
                                mIndexBottom = mIndexBottom - extra;
                                // Inserting at index 0 while walking backward keeps the fetched
                                // messages in their original order at the head.
                                for (int i = msgList.size() - 1; i >= 0; i--) {
                                    Message msg = msgList.get(i);
                                    SearchedMessage s = new SearchedMessage(msg);
                                    mSearchedData.add(0, s);
                                    fillGroupMember(mTalk, s);
                                }
                                if (mSearchTalkView != null) {
                                    mSearchTalkView.showSearchedMessage(new ArrayList<SearchedMessage>(mSearchedData), false);
                                }
                            }
                        });

                    }
                });
            }
        });
    }

    /**
     * The search flag is passed through to the view, true only for the first page of a new search.
     */
    private void loadDataMore(final boolean search) {
        if (mWChatClient == null) {
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mLocalIds == null || mLocalIds.length == 0) {
                    if (mSearchTalkView != null) {
                        mSearchTalkView.showSearchedMessage(null, search);
                    }
                    return;
                }
                // With mIndexBottom -1 and 45 ids, first is 0 and itemCount is 20, so the window
                // bottom becomes 19. The next page takes 20 to 39.
                int total = mLocalIds.length;
                int first = mIndexBottom + 1;//第一条的位置
                int ret = total - first;
                int itemCount = ret > PER_NUM ? PER_NUM : ret;

                int lastIndex = first + itemCount - 1;
                mIndexBottom = lastIndex;

                long[] ids = new long[itemCount];

                for (int i = 0; i < itemCount; i++) {
                    int index = first + i;
                    if (index < mLocalIds.length) {
                        ids[i] = mLocalIds[index];
                    }
                }

                mWChatClient.getMessageManager(mTalk.mShopParams).getMessagesAsync(mTalk.mTalkOtherUserId, mTalk.mTalkOtherUserSource, ids, new MessageManager.GetHistoryMsgCb() {
                    @Override
                    public void done(int errorCode, String errorString, final List<Message> msgList) {
                        sExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (lifecycle == null || lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                                    return;
                                }
                                // With 190 loaded and 20 fetched, extra is 10. Head positions 0 to
                                // 9 are unsubscribed and removed, leaving 200 items.
                                int extra = Math.max(0, mSearchedData.size() + msgList.size() - ITEM_LIMIT);//多余的数量
                                if (extra > 0) {
                                    int oldHeadIndex = 0;//第一条的位置
                                    int oldLastIndex = extra - 1;//多余部分最后一条的位置
                                    //更新偏移量
                                    mIndexTop = mIndexBottom - ITEM_LIMIT + 1;
                                    for (int i = oldHeadIndex; i <= oldLastIndex; i++) {
                                        SearchedMessage msg = mSearchedData.get(i);
                                        unRegisterGroupMemberSubscriber(msg);
                                    }
                                    //头部数量减小
                                    mSearchedData.removeRange(oldHeadIndex, oldLastIndex + 1);
                                }
                                for (Message msg : msgList) {
                                    SearchedMessage s = new SearchedMessage(msg);
                                    mSearchedData.add(s);
                                    fillGroupMember(mTalk, s);
                                }
                                if (mSearchTalkView != null) {
                                    mSearchTalkView.showSearchedMessage(new ArrayList<SearchedMessage>(mSearchedData), search);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Only group chats register member subscribers, so for other chats this does nothing.
     */
    private void unRegisterGroupMemberSubscriber(SearchedMessage msg) {
        if (mWChatClient == null) {
            return;
        }
        if (mTalk.mTalkOtherUserInfo != null && mTalk.mTalkOtherUserInfo instanceof Group) {
            UserInfoCacheLogic.getUserInfoCacheLogic(mWChatClient)
                    .removeGroupMemberSubscriber(mTalk.mTalkOtherUserId, mTalk.mTalkOtherUserSource, msg.collectGroupMemberToFetch(), msg);
        }
    }

    /**
     * Starts a fresh window for the current ids. A missing talk, user id or ids shows an empty
     * search result instead.
     */
    public void getMessage() {
        if (mTalk == null ||
                TextUtils.isEmpty(mTalk.mTalkOtherUserId) ||
                mTalk.mTalkOtherUserSource < 0 ||
                mLocalIds == null ||
                mLocalIds.length == 0) {
            if (mSearchTalkView != null) {
                mSearchTalkView.showSearchedMessage(null, true);
            }
            return;
        }
        // Resets the window so that loadDataMore starts from position 0.
        mIndexTop = 0;
        mIndexBottom = -1;
        mSearchedData.clear();
        loadDataMore(true);
    }

    /**
     * One-to-one messages take their name and avatar directly. Group messages start a batch fetch
     * of the members they mention.
     */
    private void fillGroupMember(final Talk talk, SearchedMessage s) {
        if (mWChatClient == null || talk == null ||
                s == null || s.getMessage() == null) {
            return;
        }

        if (!s.isGroup()) {
            // Depends on onLoginUserInfoChanged having supplied selfUserInfo.
            if (s.getMessage().isSentBySelf) {
                s.setTitle(selfUserInfo.getName());
                s.setAvatarUrl(selfUserInfo.getAvatar());
            } else {
                s.setTitle(talk.mTalkOtherUserInfo.name);
                s.setAvatarUrl(talk.mTalkOtherUserInfo.avatar);
            }
        } else if (talk.mTalkOtherUserInfo instanceof Group) {
            Group group = (Group) talk.mTalkOtherUserInfo;
            // Group messages without sender info get no member fetch.
            if (s.getMessage().mSenderInfo == null) {
                return;
            }

            s.setForceFillGroupMember(true);
            // When members are filled from local data, the view is told on the UI thread to
            // refresh its rows in place.
            final GroupMemberBatchRequest request = new GroupMemberBatchRequest() {
                @Override
                public void onFillUpGroupMemberFromLocal() {
                    ExecutorUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mSearchTalkView != null) {
                                mSearchTalkView.updateSearchedMessage();
                            }
                        }
                    });
                }
            };
            // The request is started even when addGroupMemberRequest added nothing to it.
            addGroupMemberRequest(request, group, s);
            request.start();
        }
    }

    /**
     * Adds the message only when it has members to fetch, and only then registers this presenter
     * to hear when the message bean changes.
     */
    private void addGroupMemberRequest(GroupMemberBatchRequest request, Group group, SearchedMessage searchBean) {
        // searchBean里解析出来的所有需要进行拉取的成员组
        HashSet<Pair> needGetSet = searchBean.collectGroupMemberToFetch();
        if (needGetSet == null || needGetSet.isEmpty()) {
            return;
        }
        request.add(new GroupMemberRequestBean(group, needGetSet, searchBean));
        searchBean.setObserver(this);
    }

    /**
     * Fires when a bean's member data arrives. The view is refreshed on the UI thread without
     * reloading the list.
     */
    @Override
    public <T extends SearchBean> void onSearchBeanChanged(T bean) {
        ExecutorUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSearchTalkView != null) {
                    mSearchTalkView.updateSearchedMessage();
                }
            }
        });
    }

    /**
     * Cached for titling the user's own messages in one-to-one chats.
     */
    @Override
    public void onLoginUserInfoChanged(Contact contact) {
        selfUserInfo = contact;
    }

    /**
     * Clears results and unsubscribes on the executor, and stops listening for login user changes.
     */
    public void onDestroy() {
        clearData();

        if (mWChatClient != null) {
            mWChatClient.getClientManager().removeLoginUserInfoListener(this);
        }
    }

    /**
     * Every field access happens inside executor tasks, so the single thread keeps
     * internalSearchedKey consistent without locks.
     */
    private class SearTalkMessageCache {
        private String internalSearchedKey;

        void searchInternal(final String key, final SearchTalkMessageListener listener) {
            if (mWChatClient == null) {
                return;
            }

            sExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Set when the task runs. A later search or cancel, queued behind this one,
                    // replaces the key before this result is checked.
                    internalSearchedKey = key;

                    mWChatClient.getMessageManager(mTalk.mShopParams)
                            .searchForMessage(mTalk.mTalkOtherUserId, mTalk.mTalkOtherUserSource,
                                    key, Integer.MAX_VALUE, new ClientManager.SearchForMessageCb() {
                                @Override
                                public void done(int errorCode, String errorString, final long[] dataArray) {
                                    sExecutor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            GLog.e(TAG, "search start internalSearchedKey = " + key
                                                    + "  result length" + (dataArray == null ? 0 : dataArray.length));

                                            // Only the most recent key's result is delivered.
                                            // Results for replaced or cancelled keys are dropped.
                                            if (!TextUtils.isEmpty(internalSearchedKey) && internalSearchedKey.equals(key)) {
                                                listener.onTalkSearchResult(dataArray);
                                            }
                                        }
                                    });
                                }
                            });

                }
            });
        }

        /**
         * Queued rather than immediate, so it takes effect in order with pending search results.
         */
        public void cancel() {
            sExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    internalSearchedKey = null;
                }
            });
        }
    }

    /**
     * Receives the matching ids, or null, for the key that is still current.
     */
    private interface SearchTalkMessageListener {
        void onTalkSearchResult(long[] msgs);
    }

    /**
     * The search flag is true for a new search's first page or an empty result, and false for
     * paging. updateSearchedMessage refreshes rows that are already shown.
     */
    public interface ISearchTalkView {
        public void showSearchedMessage(List<SearchedMessage> messages, boolean search);

        public void updateSearchedMessage();
    }

    /**
     * Overrides removeRange only to widen its protected access to public, so the presenter can
     * drop a block of items in one call.
     */
    private class RemoveRangeArrayList<T> extends ArrayList<T> {
        @Override
        public void removeRange(int fromIndex, int toIndex) {
            super.removeRange(fromIndex, toIndex);
        }
    }
}
