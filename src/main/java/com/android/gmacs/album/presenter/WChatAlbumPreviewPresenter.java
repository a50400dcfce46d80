/*
 * Builds an album preview across every talk in the current talk list snapshot, capping each talk
 * at maxRowPerTalk rows of maxColumnPerTalk images. fetchImageMessages turns the snapshot into
 * TalkOtherPair entries and runs the inherited multi-talk fetch. It then fills in missing group
 * member info before the rows reach the observer; a network fill clears the row caches and asks
 * the observer to refresh. An InternalImpl tied to the owner's lifecycle listens for deleted
 * messages and refetches only the affected talk, splicing its new rows over the old ones. On
 * destroy it detaches and marks the presenter finished.
 */
package com.android.gmacs.album.presenter;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.gmacs.album.model.WChatAlbumBean;
import com.android.gmacs.conversation.business.TalkStrategy;
import com.android.gmacs.utils.ExecutorUtil;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.pair.TalkOtherPair;
import com.common.gmacs.parse.talk.Talk;
import com.dortefen.wchat.logic.talk.vm.ITalk;
import com.dortefen.wchat.logic.talk.vm.TalkVM;
import com.dortefen.wchat.logic.talk.vm.TalkWrapper;
import com.dortefen.wchat.logic.user.UserInfoCacheLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WChatAlbumPreviewPresenter extends AlbumPresenter {
    /**
     * Last row list delivered to the observer. It is written only on the UI thread and read by
     * clearCacheAndRefresh and the delete splice.
     */
    private List<WChatAlbumBean> albumBeanList;

    private int clientIndex = 0;

    private IAlbumPreviewPresenterObserver callback;

    private AlbumPreviewParam param;

    /**
     * Nulled on ON_DESTROY; the fetch callback reads it to detect that the owner is gone.
     */
    private volatile Lifecycle lifecycle;

    private boolean isFinished;

    public WChatAlbumPreviewPresenter(int clientIndex, LifecycleOwner owner, AlbumPreviewParam param, IAlbumPreviewPresenterObserver callback) {
        // A missing or destroyed owner or a null param leaves the presenter inert: fields stay
        // unset and fetchImageMessages returns at once.
        isFinished = owner == null || owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED || param == null;
        if (isFinished) {
            return;
        }

        this.clientIndex = clientIndex;
        this.callback = callback;
        this.param = param;
        lifecycle = owner.getLifecycle();
        // The observer gets its own copy of clientIndex for adding and removing the delete
        // listener.
        lifecycle.addObserver(new InternalImpl(clientIndex));
    }

    /**
     * Leaves clientIndex at 0, so this form always works with WChatClient.at(0).
     */
    public WChatAlbumPreviewPresenter(LifecycleOwner owner, AlbumPreviewParam param, IAlbumPreviewPresenterObserver callback) {
        isFinished = owner == null || owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED || param == null;
        if (isFinished) {
            return;
        }

        this.callback = callback;
        this.param = param;
        lifecycle = owner.getLifecycle();
        lifecycle.addObserver(new InternalImpl(clientIndex));
    }

    public void fetchImageMessages() {
        if (isFinished) {
            return;
        }

        // Only TalkWrapper items with a non-null Talk become pairs, in snapshot order, each
        // carrying the talk's shop params.
        TalkVM.getTalkVM(WChatClient.at(clientIndex), TalkStrategy.sTalkMsgTypeList).getTalkListSnapshot(new TalkVM.GetTalkListSnapshotCallback() {
            @Override
            public void onGetTalkListSnapshot(List<ITalk> snapshotTalkList) {
                List<TalkOtherPair> pairList = new ArrayList<>();
                for (ITalk item : snapshotTalkList) {
                    if (item instanceof TalkWrapper) {
                        Talk talk = ((TalkWrapper) item).getTalk();
                        if (talk != null) {
                            pairList.add(new TalkOtherPair(talk.mTalkOtherUserId, talk.mTalkOtherUserSource, talk.mShopParams));
                        }
                    }
                }

                // The per-talk request count is rows times columns. For example, maxColumnPerTalk
                // 4 and maxRowPerTalk 2 request 8 messages and allow 2 rows.
                fetchImageMessages(clientIndex, pairList, param.msgShowType, param.maxColumnPerTalk * param.maxRowPerTalk, param.maxColumnPerTalk
                        , param.maxRowPerTalk, new FetchWChatAlbumCallback() {
                            @Override
                            public void onFetchWChatAlbumBean(final List<WChatAlbumBean> bean) {
                                // A null lifecycle means ON_DESTROY already ran, so the result is
                                // dropped.
                                if (lifecycle == null) {
                                    return;
                                }

                                List<GroupMember> memberList = new ArrayList<>();
                                for (WChatAlbumBean item : bean) {
                                    List<GroupMember> result = item.collectGroupMemberToFetch();
                                    if (result != null) {
                                        memberList.addAll(result);
                                    }
                                }
                                // Rows are delivered only after group members are handled. On a
                                // local fill they go straight to notifyDataChanged; on a network
                                // fill the stored rows drop their caches and the observer is told
                                // to refresh.
                                if (!memberList.isEmpty()) {
                                    UserInfoCacheLogic.getUserInfoCacheLogic(WChatClient.at(clientIndex)).fillUpGroupMember(memberList, new UserInfoCacheLogic.FillUpGroupMemberCallback() {
                                        @Override
                                        public void onFillUpGroupMemberFromLocal() {
                                            notifyDataChanged(bean);
                                        }

                                        @Override
                                        public void onFillUpGroupMemberFromNetwork() {
                                            clearCacheAndRefresh();
                                        }
                                    });
                                } else {
                                    notifyDataChanged(bean);
                                }

                            }
                        });
            }
        });
    }

    /**
     * Runs on the UI thread and walks albumBeanList as stored by notifyDataChanged, so it acts on
     * rows already delivered.
     */
    private void clearCacheAndRefresh() {
        ExecutorUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (WChatAlbumBean item : albumBeanList) {
                    item.clearCache();
                }
                if (callback != null) {
                    callback.onRefresh();
                }
            }
        });
    }

    /**
     * Stores the rows and forwards them on the UI thread; the observer is skipped once ON_DESTROY
     * has cleared it.
     */
    private void notifyDataChanged(final List<WChatAlbumBean> bean) {
        ExecutorUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                albumBeanList = bean;
                if (callback != null) {
                    callback.onFetchWChatAlbumBean(albumBeanList);
                }
            }
        });
    }

    /**
     * Receives the full row list after each fetch or delete splice, and onRefresh after
     * network-filled member info has cleared the row caches.
     */
    public interface IAlbumPreviewPresenterObserver {
        void onFetchWChatAlbumBean(List<WChatAlbumBean> bean);

        void onRefresh();
    }

    private class InternalImpl implements LifecycleObserver, MessageManager.DeleteMsgListener {
        /**
         * Copied from the presenter; the no-arg constructor leaves it at 0.
         */
        int clientIndex = 0;

        InternalImpl(int clientIndex) {
            this.clientIndex = clientIndex;
        }

        InternalImpl() {

        }

        /**
         * Every lifecycle event arrives here. Create registers the global delete listener, and
         * destroy undoes what the constructor set up.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
            switch (event) {
                case ON_CREATE:
                    WChatClient.at(clientIndex).getMessageManager().addGlobalDeleteMsgListener(this);
                    break;
                case ON_DESTROY:
                    // After this, callback is null and isFinished blocks fetches, so late results
                    // reach nobody.
                    lifecycle.removeObserver(this);
                    lifecycle = null;
                    callback = null;
                    isFinished = true;
                    WChatClient.at(clientIndex).getMessageManager().removeGlobalDeleteMsgListener(this);
                    break;
            }
        }


        @Override
        public void onAfterDeleteMessage(int errCode, String errMsg, final String otherId, final int otherSource, long msgLocalId) {
            // Only the talk of the deleted message is refetched, with null shop params and the
            // same rows-times-columns limit.
            if (errCode == 0) {
                fetchImageMessages(clientIndex, Collections.singletonList(new TalkOtherPair(otherId, otherSource, null)), param.msgShowType, param.maxRowPerTalk * param.maxColumnPerTalk, param.maxColumnPerTalk
                        , param.maxRowPerTalk, new FetchWChatAlbumCallback() {
                            @Override
                            public void onFetchWChatAlbumBean(final List<WChatAlbumBean> bean) {
                                // The splice runs on the UI thread, where albumBeanList is
                                // otherwise written.
                                ExecutorUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Before the first delivery there is nothing to splice
                                        // into.
                                        if (albumBeanList == null) {
                                            return;
                                        }
                                        // replace this talk's beans in place, or append them when none exist yet
                                        int start = albumBeanList.size();
                                        // Finds the talk's first row by matching both the id and
                                        // the source of its userInfo.
                                        for (int j = 0; j < albumBeanList.size(); j++) {
                                            WChatAlbumBean item = albumBeanList.get(j);
                                            if (item.userInfo != null && TextUtils.equals(otherId, item.userInfo.getId()) && otherSource == item.userInfo.getSource()) {
                                                start = j;
                                                break;
                                            }
                                        }

                                        // Removes the contiguous run of that talk's rows starting
                                        // at start. j is not advanced because each removal shifts
                                        // the next row into place. Example: with rows A, A, B and
                                        // talk A, start is 0, both A rows are removed and B stops
                                        // the loop.
                                        for (int j = start; j < albumBeanList.size(); ) {
                                            WChatAlbumBean item = albumBeanList.get(j);
                                            if (item.userInfo != null && TextUtils.equals(otherId, item.userInfo.getId()) && otherSource == item.userInfo.getSource()) {
                                                albumBeanList.remove(j);
                                            } else {
                                                break;
                                            }
                                        }

                                        // Continuing the example, the refetched A rows are
                                        // inserted at 0, ahead of B.
                                        albumBeanList.addAll(start, bean);

                                        if (callback != null) {
                                            callback.onFetchWChatAlbumBean(albumBeanList);
                                        }
                                    }
                                });
                            }
                        });
            }
        }
    }
}
