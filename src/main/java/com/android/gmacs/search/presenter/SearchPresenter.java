/*
 * Runs a keyword search through the chat client's global search, filters and formats the hits into
 * a SearchResultWrapper, and hands it to a listener on the UI thread, all tied to a lifecycle
 * owner. search() trims the query, skips repeats and passes it to SearchCache, which works on one
 * shared background thread and replays the last result when the type and keyword match.
 * dillWithSearchResult keeps only case-insensitive substring matches, sorts contacts, and queues
 * beans missing group member data into a GroupMemberBatchRequest. The result is posted once that
 * request fills from local data, or at once if nothing was queued. Later bean updates reach
 * onSearchBeanChanged and are forwarded only while the owner is at least STARTED; on destroy the
 * listener and lifecycle are dropped and the pending request is cancelled.
 */
package com.android.gmacs.search.presenter;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.gmacs.conversation.business.TalkStrategy;
import com.android.gmacs.search.model.SearchBean;
import com.android.gmacs.search.model.SearchResultWrapper;
import com.android.gmacs.search.model.SearchedContact;
import com.android.gmacs.search.model.SearchedGroup;
import com.android.gmacs.search.model.SearchedMember;
import com.android.gmacs.search.model.SearchedSession;
import com.android.gmacs.utils.ExecutorUtil;
import com.android.gmacs.utils.ToastUtil;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.pair.Pair;
import com.common.gmacs.parse.pair.TalkOtherPair;
import com.common.gmacs.parse.search.SearchResult;
import com.common.gmacs.parse.search.SearchedGroupMember;
import com.common.gmacs.parse.search.SearchedMessageList;
import com.common.gmacs.parse.talk.Talk;
import com.dortefen.wchat.logic.talk.vm.TalkVM;
import com.dortefen.wchat.logic.user.GroupMemberBatchRequest;
import com.dortefen.wchat.logic.user.GroupMemberRequestBean;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SearchPresenter implements SearchBean.DataChangedObserver {
    /**
     * Shared by every presenter: at most one worker thread and an unbounded queue, so all queued
     * tasks run one after another in submission order, and the idle thread ends after 10 seconds.
     * SearchCache state and the request cancel are touched only from tasks on this executor.
     */
    private static final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(0, 1,
            10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private SearchCache searchCache;
    private GroupMemberBatchRequest request;
    /**
     * Passed as the third argument to globalSearch; nothing here changes it, so no limit below
     * Integer.MAX_VALUE is applied.
     */
    private int maxHistoryPerTalk = Integer.MAX_VALUE;
    private SearchResultListener listener;
    private Lifecycle lifecycle;
    /**
     * The current trimmed query, or null after the query is cleared; written and compared under
     * the lock on this.
     */
    private String keywords;
    /**
     * Stays 0 with the two-argument constructor, which also leaves mWChatClient null, so
     * sortContacts then keeps the search order.
     */
    private int clientIndex = 0;
    private WChatClient mWChatClient;

    /**
     * searchCache is created before the early return, so a presenter built with a null or
     * destroyed owner has no lifecycle and every search() call returns at once.
     */
    public SearchPresenter(int clientIndex, LifecycleOwner owner, SearchResultListener listener) {
        searchCache = new SearchCache();
        if (null == owner || owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        this.clientIndex = clientIndex;
        mWChatClient = WChatClient.at(clientIndex);
        this.listener = listener;
        lifecycle = owner.getLifecycle();
        lifecycle.addObserver(new LifecycleObserver());
    }

    /**
     * Same as the other constructor but always searches client 0 and stores no WChatClient, so
     * contacts are never re-sorted.
     */
    public SearchPresenter(LifecycleOwner owner, SearchResultListener listener) {
        searchCache = new SearchCache();
        if (null == owner || owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        this.listener = listener;
        lifecycle = owner.getLifecycle();
        lifecycle.addObserver(new LifecycleObserver());
    }

    /**
     * 搜索到多个结果后，需通过 onSearchResult 将搜索结果以及搜索关键字回调
     * 搜索到多个结果后，需通过 onSearchBeanChanged 回调搜索结果的更新事件
     */
    public void search(int type, String keyString) {
        if (null == lifecycle || lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        // A null, empty or blank query clears the keywords and resets the cache; the reset also
        // makes any in-flight response for the old query be dropped.
        keyString = TextUtils.isEmpty(keyString) ? "" : keyString.trim();
        if (keyString.isEmpty()) {
            setKeyWordSet(null);
            searchCache.cancel();
            return;
        }
        // A repeat of the current query, e.g. "abc " after "abc", does nothing, since both trim to
        // the same string.
        if (hasSameKeyWords(keyString)) {
            return;
        }
        setKeyWordSet(keyString);
        // The callback runs on the executor thread; a non-zero error code only shows the message
        // as a toast and delivers no result.
        searchCache.searchInternal(type, keywords, new ClientManager.SearchResultCb() {
            @Override
            public void done(int errorCode, String errorMsg, SearchResult result) {
                if (errorCode == 0) {
                    dillWithSearchResult(result);
                } else {
                    ToastUtil.showToast(errorMsg);
                }
            }
        });
    }


    public interface SearchResultListener {
        void onSearchResult(SearchResultWrapper result);

        void onSearchBeanChanged(SearchBean bean);
    }


    /**
     * Runs on the executor thread inside the search callback and builds the wrapper for the
     * keywords current at that moment.
     */
    private void dillWithSearchResult(SearchResult searchResult) {
        final String keywords = this.keywords;
        // If the query was cleared after the search was issued, the result is dropped.
        if (null == keywords || keywords.isEmpty()) {
            return;
        }
        final SearchResultWrapper result = new SearchResultWrapper(keywords);
        // Cancelling the previous batch stops an older search from delivering its result after
        // this newer one.
        if (request != null) {
            request.cancel();
        }
        // 群成员信息补全后，在 onFillUpGroupMemberFromLocal 中回调搜索结果
        request = new GroupMemberBatchRequest() {
            @Override
            public void onFillUpGroupMemberFromLocal() {
                ExecutorUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != listener) {
                            listener.onSearchResult(result);
                        }
                    }
                });
            }
        };
        // A member matches on remark name first, then group nickname, then user name, and the
        // display name adds the matched field in brackets. Example: empty remark, nickname "Amy",
        // user name "amy01", query "01" matches only the user name and shows "Amy（amy01）".
        for (final SearchedGroupMember groupMember : searchResult.searchedGroupMembers) {
            SearchedMember bean = null;
            if (containAllKeywords(groupMember.remark.remark_name, keywords)) {
                bean = new SearchedMember(groupMember, groupMember.remark.remark_name);
            } else if (containAllKeywords(groupMember.groupNickName, keywords)) {
                String remarkName = TextUtils.isEmpty(groupMember.remark.remark_name) ? groupMember.groupNickName : groupMember.remark.remark_name + "（" + groupMember.groupNickName + "）";
                bean = new SearchedMember(groupMember, remarkName);
            } else if (containAllKeywords(groupMember.userName, keywords)) {
                String remarkName = !TextUtils.isEmpty(groupMember.remark.remark_name) ? groupMember.remark.remark_name + "（" + groupMember.userName + "）" : !TextUtils.isEmpty(groupMember.groupNickName) ? groupMember.groupNickName + "（" + groupMember.userName + "）" : groupMember.userName;
                bean = new SearchedMember(groupMember, remarkName);
            }
            if (bean != null) {
                result.searchedGroupMembers.add(bean);
                addGroupMemberRequest(request, groupMember.group, bean);
            }
        }

        // With a remark name, the remark is shown and the group name is added as a second text
        // only when just the name matches; without a remark, only the name is checked.
        for (Group group : searchResult.groups) {
            SearchedGroup bean = null;
            if (!TextUtils.isEmpty(group.remark.remark_name)) {
                if (containAllKeywords(group.remark.remark_name, keywords)) {
                    bean = new SearchedGroup(group, group.remark.remark_name, null);
                } else if (containAllKeywords(group.name, keywords)) {
                    bean = new SearchedGroup(group, group.remark.remark_name, group.name);
                }
            } else if (containAllKeywords(group.name, keywords)) {
                bean = new SearchedGroup(group, group.name, null);
            }
            if (bean != null) {
                result.groups.add(bean);
                addGroupMemberRequest(request, group, bean);
            }
        }

        // Contacts follow the same remark-then-name rule as groups but never join the member
        // request.
        for (Contact contact : searchResult.contacts) {
            SearchedContact bean = null;
            if (!TextUtils.isEmpty(contact.remark.remark_name)) {
                if (containAllKeywords(contact.remark.remark_name, keywords)) {
                    bean = new SearchedContact(contact, contact.remark.remark_name, null);
                } else if (containAllKeywords(contact.name, keywords)) {
                    bean = new SearchedContact(contact, contact.remark.remark_name, contact.name);
                }
            } else if (containAllKeywords(contact.name, keywords)) {
                bean = new SearchedContact(contact, contact.name, null);
            }
            if (bean != null) {
                result.contacts.add(bean);
            }
        }
        sortContacts(result.contacts);

        for (final SearchedMessageList searchedMessageList : searchResult.searchedTalks) {
            SearchedSession bean = null;
            // A session is kept only if it has a message or at least one local message id.
            if (searchedMessageList.getMessage() != null || (searchedMessageList.getMessageLocalIds() != null && searchedMessageList.getMessageLocalIds().length > 0)) {
                bean = new SearchedSession(clientIndex, searchedMessageList);
            }
            if (bean != null) {
                result.searchedTalks.add(bean);
                Talk talk = searchedMessageList.getTalk();
                if (talk != null) {
                    // Only talks whose other side is a Group can need member data.
                    if (talk.mTalkOtherUserInfo instanceof Group){
                        addGroupMemberRequest(request, (Group)talk.mTalkOtherUserInfo, bean);
                    }
                }
            }
        }

        // If any bean was queued, delivery waits for onFillUpGroupMemberFromLocal; otherwise the
        // result is posted right away.
        if (request.size() > 0) {
            request.start();
        } else {
            ExecutorUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onSearchResult(result);
                    }
                }
            });
        }
    }

    /**
     * Copies the list into an array, sorts it, then writes it back in place. If the list holds
     * anything other than SearchedContact, toArray throws ArrayStoreException, which is caught,
     * and the order is left unchanged.
     */
    private void sortContacts(List<SearchBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        TalkVM talkVM = TalkVM.getTalkVM(mWChatClient, TalkStrategy.sTalkMsgTypeList);
        SearchedContact[] contacts = null;
        try {
            contacts = list.toArray(new SearchedContact[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (contacts != null && mWChatClient != null) {
            final TalkVM finalTalkVM = talkVM;
            Arrays.sort(contacts, new Comparator<SearchedContact>() {
                @Override
                public int compare(SearchedContact o1, SearchedContact o2) {
                    Contact contact1 = o1.getContact();
                    Contact contact2 = o2.getContact();
                    Talk talk1 = null;
                    if (finalTalkVM != null) {
                        // The talk is looked up from the contact's id and source on every
                        // comparison, so lookups repeat for each pair the sort compares.
                        talk1 = finalTalkVM.getTalk(mWChatClient.getTalkIdByOtherShop(new TalkOtherPair(contact1.getId(), contact1.getSource(), null)));
                    }
                    Talk talk2 = null;
                    if (finalTalkVM != null) {
                        talk2 = finalTalkVM.getTalk(mWChatClient.getTalkIdByOtherShop(new TalkOtherPair(contact2.getId(), contact2.getSource(), null)));
                    }
                    if (talk1 != null && talk2 != null) {
                        if (talk1.isStickPost() && (!talk2.isStickPost())) {
                            return -1;
                        }
                        if ((!talk1.isStickPost()) && talk2.isStickPost()) {
                            return 1;
                        }
                        if (talk1.mTalkSortTime > talk2.mTalkSortTime) {
                            return -1;
                        } else if (talk1.mTalkSortTime == talk2.mTalkSortTime) {
                            return 0;
                        } else {
                            return 1;
                        }
                    } else if (talk1 != null) {
                        return -1;
                    } else if (talk2 != null) {
                        return 1;
                    }

                    String pinyin1 = contact1.getSpellToCompare();
                    String pinyin2 = contact2.getSpellToCompare();
                    // Spellings starting with "#" go after all others: "#123" against "abc"
                    // returns 1, so "abc" comes first; two "#" spellings are compared ignoring
                    // case.
                    if (pinyin1.startsWith("#") && pinyin2.startsWith("#")) {
                        return pinyin1.compareToIgnoreCase(pinyin2);
                    } else if (pinyin1.startsWith("#")) {
                        return 1;
                    } else if (pinyin2.startsWith("#")) {
                        return -1;
                    } else {
                        return pinyin1.compareToIgnoreCase(pinyin2);
                    }
                }
            });
            // Setting through the iterator keeps the same list object that result.contacts holds,
            // so the wrapper sees the sorted order.
            ListIterator<SearchBean> it = list.listIterator();
            for (SearchedContact contact : contacts) {
                it.next();
                it.set(contact);
            }
        }
    }


    /**
     * @param request 群成员的请求对象
     * @param group   群Bean对象
     * @param bean    需要填充的Bean数据的对象， 在request 填充好数据后，需要回调
     */
    private void addGroupMemberRequest(GroupMemberBatchRequest request, Group group, SearchBean bean) {
        // Only beans that report members still to fetch are queued, and the presenter becomes
        // their observer so later fills reach onSearchBeanChanged.
        HashSet<Pair> lackUserInfoUserIdSet = bean.collectGroupMemberToFetch();
        if (lackUserInfoUserIdSet == null || lackUserInfoUserIdSet.isEmpty()) {
            return;
        }
        request.add(new GroupMemberRequestBean(group, lackUserInfoUserIdSet, bean));
        bean.setObserver(this);
    }


    /**
     * The lock on this pairs this check with setKeyWordSet; the argument is already trimmed and
     * non-empty here.
     */
    private boolean hasSameKeyWords(String keywords) {
        synchronized (this) {
            return keywords.equals(this.keywords);
        }
    }

    private void setKeyWordSet(String keywords) {
        synchronized (this) {
            this.keywords = keywords;
        }
    }


    /**
     * The whole query is matched as one case-insensitive substring, e.g. "Zhang San" matches
     * "san"; a null or empty s never matches.
     */
    private boolean containAllKeywords(String s, String subString) {
        if (!TextUtils.isEmpty(s)) {
            return s.toLowerCase().contains(subString.toLowerCase());
        }
        return false;
    }

    @Override
    public <T extends SearchBean> void onSearchBeanChanged(final T data) {
        // The lifecycle and listener are checked when the posted task runs, not when it is posted,
        // so an update arriving after destroy or while in the background is dropped.
        ExecutorUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 页面已销毁或不在前台时不再回调
                if (null != lifecycle && lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED) && null != listener) {
                    listener.onSearchBeanChanged(data);
                }
            }
        });
    }

    /**
     * Receives every lifecycle event but acts only on ON_DESTROY, removing itself and clearing
     * lifecycle and listener so no later callback reaches the owner.
     */
    private class LifecycleObserver implements androidx.lifecycle.LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                if (lifecycle != null) {
                    lifecycle.removeObserver(this);
                }
                lifecycle = null;
                listener = null;
                // Cancelling on the executor orders it after tasks already queued; those see the
                // null lifecycle and stop.
                sExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (null != request) {
                            request.cancel();
                            request = null;
                        }
                    }
                });
            }
        }
    }


    /**
     * Holds one cached entry: the last type, keyword and result. All three fields are read and
     * written only from tasks on sExecutor.
     */
    private class SearchCache {
        private String mKeyWord;
        private int mSearchType;

        private SearchResult mSearchResult;

        SearchCache() {

        }

        void searchInternal(final int type, final String keyword, final ClientManager.SearchResultCb cb) {
            sExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (null == lifecycle || lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                        return;
                    }
                    // A repeat of the same type and keyword replays the cached result; if that
                    // search is still pending, the result is null and nothing is called, and the
                    // earlier pending response delivers through its own callback.
                    if (type == mSearchType && TextUtils.equals(keyword, mKeyWord)) {
                        if (mSearchResult != null && cb != null) {
                            cb.done(0, "", mSearchResult);
                        }
                        return;
                    }
                    mSearchType = type;
                    mKeyWord = keyword;
                    // Clearing the result before the new query prevents the old result from being
                    // replayed for it.
                    mSearchResult = null;
                    if (!TextUtils.isEmpty(keyword)) {
                        WChatClient.at(clientIndex).getClientManager().globalSearch(keyword, type, maxHistoryPerTalk, new ClientManager.SearchResultCb() {
                            @Override
                            public void done(final int errorCode, final String errorMsg, final SearchResult result) {
                                // The response is moved back onto the executor so the cache fields
                                // are touched from that one thread.
                                sExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The do/while(false) only lets each check leave early
                                        // with break.
                                        do {
                                            if (null == lifecycle || lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                                                break;
                                            }
                                            // A response for an older query is discarded: if "ab"
                                            // was followed by "abc", the "ab" response sees
                                            // mKeyWord "abc" and is dropped.
                                            if (!TextUtils.equals(mKeyWord, keyword) || type != mSearchType) {
                                                break;
                                            }
                                            mSearchResult = result;
                                            if (cb != null) {
                                                cb.done(errorCode, errorMsg, mSearchResult);
                                            }
                                        } while (false);
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }


        /**
         * Resetting mKeyWord to null makes the next non-empty query miss the cache and makes any
         * in-flight response fail the keyword check.
         */
        public void cancel() {
            sExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mSearchType = 0;
                    mKeyWord = null;
                    mSearchResult = null;
                }
            });
        }
    }

}
