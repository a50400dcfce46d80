/*
 * Loads the image messages of one talk for an album browser and keeps them grouped into
 * WChatAlbumBean rows that share one message list and address it by startIndex and endIndex. The
 * first fetchImageMessages call goes through the inherited multi-talk fetch. Later calls page
 * backwards from the local id of the last message, split each page into rows on the UI thread and
 * push the list to the callback. An InternalImpl bound to the owner's lifecycle registers a delete
 * listener on create and reloads everything after a successful delete. On destroy it detaches and
 * marks the presenter finished, so further calls do nothing.
 */
package com.android.gmacs.album.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.gmacs.album.model.SplitMessage;
import com.android.gmacs.album.model.WChatAlbumBean;
import com.android.gmacs.utils.ExecutorUtil;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.ShopParams;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.pair.TalkOtherPair;
import com.common.gmacs.utils.GLog;

import java.util.Collections;
import java.util.List;

public class WChatAlbumBrowserPresenter extends AlbumPresenter {


    /**
     * Client used both for the paged message query and for registering the delete listener.
     */
    private int clientIndex = 0;

    private FetchWChatAlbumCallback callback;

    /**
     * Rows currently shown. Null means nothing is loaded yet, which sends the next
     * fetchImageMessages down the first-load path. The list is only replaced or changed inside
     * UI-thread runnables.
     */
    private List<WChatAlbumBean> albumBeanList;

    private List<TalkOtherPair> pairs;

    private AlbumBrowserParam param;

    /**
     * Set to null on ON_DESTROY; volatile so that write is seen by other threads.
     */
    private volatile Lifecycle lifecycle;

    /**
     * When true, fetchImageMessages returns at once. It is set for a missing or destroyed owner, a
     * null param, an invalid user, or after ON_DESTROY.
     */
    private boolean isFinish;

    public WChatAlbumBrowserPresenter(int clientIndex, LifecycleOwner owner, AlbumBrowserParam param, FetchWChatAlbumCallback callback) {
        this.clientIndex = clientIndex;
        isFinish = owner == null || owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED || param == null;
        if (!isFinish) {
            this.param = param;
            // An invalid id and source pair leaves callback, pairs and lifecycle unset and only
            // logs, so the presenter stays inert.
            if (WChatClient.checkUserValidate(param.otherId, param.otherSource)) {
                this.callback = callback;
                pairs = Collections.singletonList(new TalkOtherPair(param.otherId, param.otherSource, new ShopParams(param.shopId, param.shopSource)));
                lifecycle = owner.getLifecycle();
                // Adding the observer to an owner that has already started replays the lifecycle
                // events up to its current state. ON_CREATE therefore still reaches InternalImpl
                // and the delete listener gets registered.
                lifecycle.addObserver(new InternalImpl());
            } else {
                isFinish = true;
                GLog.e("WChatAlbumBrowserPresenter", "非法用户：id= " + param.otherId + "，source=" + param.otherSource);
            }
        }
    }

    public void fetchImageMessages() {
        if (isFinish) {
            return;
        }
        // A null list means first load: the base fetch runs with maxCountPerRequest messages and
        // Integer.MAX_VALUE as the row limit for the single pair.
        if(albumBeanList == null){
            fetchImageMessages(clientIndex, pairs, param.msgShowType, param.maxCountPerRequest, param.maxColumnPerTalk, Integer.MAX_VALUE
                    , new FetchWChatAlbumCallback() {
                        @Override
                        public void onFetchWChatAlbumBean(List<WChatAlbumBean> beanList) {
                            notifyDataChanged(beanList);
                        }
                    });
        }else {
            // An empty list has no last row to page from, so nothing is requested.
            if (!albumBeanList.isEmpty()) {
                WChatAlbumBean bean = albumBeanList.get(albumBeanList.size() - 1);
                // Falls back to -1 when the last row has no messages; otherwise the local id of
                // the last message in the shared list anchors the next page.
                long localId = -1;
                if(bean.messageList != null && !bean.messageList.isEmpty()){
                    localId = bean.messageList.get(bean.messageList.size() - 1).mLocalId;
                }
                fetchImageMessages(localId, new FetchWChatAlbumCallback() {
                    @Override
                    public void onFetchWChatAlbumBean(List<WChatAlbumBean> beanList) {
                        notifyDataChanged(beanList);
                    }
                });
            }
        }

    }

    /**
     * The callback parameter shadows the field. The call at the end of the runnable therefore
     * reaches the anonymous callback given by fetchImageMessages(), which forwards through
     * notifyDataChanged to the field.
     */
    private void fetchImageMessages(long id, final FetchWChatAlbumCallback callback) {
        WChatClient.at(clientIndex).getMessageManager(new ShopParams(param.shopId, param.shopSource)).getMessagesByShowTypeForSingleTalk(param.otherId, param.otherSource, param.msgShowType, id, param.maxCountPerRequest, new MessageManager.GetMsgsWithTypeCb() {
            @Override
            public void done(int errorCode, String errorMsg, final List<Message> msgList) {
                // A failed or empty page returns without calling back, so the view is not notified
                // and the next call pages from the same anchor.
                if (errorCode != 0 || msgList == null || msgList.isEmpty()) {
                    return;
                }
                ExecutorUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A delete reload may have cleared the list before this runs, and the page
                        // is then dropped.
                        if (albumBeanList == null || albumBeanList.isEmpty()) {
                            return;
                        }
                        //将msglist切分为多个不同日期的messagelist
                        WChatAlbumBean currentBean = albumBeanList.get(albumBeanList.size() - 1);
                        int start = 0;
                        for (;start < msgList.size();start++){
                            Message message = msgList.get(start);
                            // Messages not older than the last row's endTimeStamp still belong to
                            // that row's date group; the first older one ends this loop.
                            if(message.mMsgUpdateTime < currentBean.endTimeStamp){
                                break;
                            }
                            // A row holds at most maxColumnPerTalk indices. Example with
                            // maxColumnPerTalk 4 and a row spanning 8..10: 10 - 8 = 2 < 3, so it
                            // grows to 8..11. For the next message 3 is not < 3, so a new untitled
                            // row 12..12 with the same endTimeStamp is added.
                            if(currentBean.endIndex - currentBean.startIndex < param.maxColumnPerTalk - 1){
                                currentBean.endIndex += 1;
                            }else {
                                //创建一个新的bean，加入到列表中
                                currentBean = new WChatAlbumBean(currentBean.userInfo,
                                        currentBean.messageList,
                                        currentBean.endIndex + 1,
                                        currentBean.endIndex + 1,currentBean.endTimeStamp,"");
                                albumBeanList.add(currentBean);
                            }
                            // Appending to the shared list puts the message at the position the
                            // row's endIndex now points to.
                            currentBean.messageList.add(message);
                        }
                        //小于endTimeStamp的进入下面的分组逻辑
                        if(start < msgList.size()){
                            // The older remainder is appended first so that the offsets computed
                            // below index into the shared list.
                            List<Message> messages = msgList.subList(start, msgList.size());
                            //将pagelist的消息补充在currentBean的message中
                            currentBean.messageList.addAll(messages);
                            List<SplitMessage> split = SplitMessage.split(messages);
                            for (int i = 0; i < split.size(); i++) {
                                SplitMessage message = split.get(i);
                                // Each group from SplitMessage.split is cut into rows of
                                // maxColumnPerTalk, with its start and end shifted by
                                // currentBean.endIndex + 1. Only the first row of a group gets the
                                // formatted time. Example: endIndex 11, group 0..5 and
                                // maxColumnPerTalk 4 give rows 12..15 and 16..17.
                                for (int j = message.start; j <= message.end; j += param.maxColumnPerTalk) {
                                    int endIndex = j + param.maxColumnPerTalk - 1 <= message.end ? j + param.maxColumnPerTalk - 1 : message.end;
                                    WChatAlbumBean bean = new WChatAlbumBean(currentBean.userInfo,
                                            currentBean.messageList,
                                            currentBean.endIndex + j + 1,
                                            currentBean.endIndex + endIndex + 1,
                                            message.endTimeStamp,
                                            j == message.start ? message.formattedTime : "");
                                    albumBeanList.add(bean);
                                }
                            }
                        }
                        if(callback!=null){
                            callback.onFetchWChatAlbumBean(albumBeanList);
                        }
                    }
                });
            }
        });
    }


    /**
     * Replaces the whole row list on the UI thread, the same thread the paging runnable changes it
     * on. The list is forwarded unless ON_DESTROY has cleared the callback.
     */
    private void notifyDataChanged(final List<WChatAlbumBean> beanList) {
        ExecutorUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                albumBeanList = beanList;
                if(callback!=null){
                    callback.onFetchWChatAlbumBean(albumBeanList);
                }
            }
        });

    }

    private class InternalImpl implements LifecycleObserver, MessageManager.DeleteMsgListener {

        /**
         * Every lifecycle event arrives here, but only create and destroy are acted on.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
            switch (event) {
                case ON_CREATE:
                    WChatClient.at(clientIndex).getMessageManager().addGlobalDeleteMsgListener(this);
                    break;
                case ON_DESTROY:
                    // Clearing callback turns late async results into no-ops, and isFinish blocks
                    // further fetches.
                    lifecycle.removeObserver(this);
                    lifecycle = null;
                    callback = null;
                    isFinish = true;
                    WChatClient.at(clientIndex).getMessageManager().removeGlobalDeleteMsgListener(this);
                    break;
            }
        }


        @Override
        public void onAfterDeleteMessage(int errCode, String errMsg, final String otherId, final int otherSource, long msgLocalId) {
            // Any successful delete reported by the global listener lands here, whatever its talk.
            // The list is dropped on the UI thread so fetchImageMessages reloads from the first
            // page.
            if (errCode == 0) {
                ExecutorUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        albumBeanList = null;
                        fetchImageMessages();
                    }
                });

            }
        }
    }
}
