/*
 * Fetches recent messages of the given show types for several conversations and cuts each one into
 * album grid rows. Each overload asks the MessageManager for up to maxCountPerRequest messages per
 * talk. In the callback it swaps in a cached Group when one exists, splits the messages by period
 * with SplitMessage.split, and chunks each period into rows of at most maxColumnCount, stopping
 * after maxRowPerTalk rows per talk. Rows from all talks reach the callback in one list.
 */
package com.android.gmacs.album.presenter;

import com.android.gmacs.album.model.SplitMessage;
import com.android.gmacs.album.model.WChatAlbumBean;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.pair.TalkOtherPair;
import com.common.gmacs.parse.search.SearchedTalk;
import com.dortefen.wchat.logic.user.UserInfoCacheLogic;

import java.util.ArrayList;
import java.util.List;

class AlbumPresenter {

    /**
     * Returns without calling back when pairs is empty or the client is null; pairs itself must
     * not be null. On a non-zero code or an empty result the callback is not called either, so it
     * only receives lists built from successful responses.
     */
    void fetchImageMessages(WChatClient wChatClient, List<TalkOtherPair> pairs, String[] msgShowType, final int maxCountPerRequest, final int maxColumnCount, final int maxRowPerTalk, final FetchWChatAlbumCallback fetchWChatAlbumCallback) {
        if (pairs.isEmpty() || wChatClient == null) {
            return;
        }
        MessageManager messageManager = wChatClient.getMessageManager();
        messageManager.getMessagesByShowTypeForTalks(pairs, msgShowType, maxCountPerRequest, new MessageManager.GetTalksWithTypeCb() {
            @Override
            public void done(int code, String message, List<SearchedTalk> list) {
                if (code != 0 || list == null || list.isEmpty()) {
                    return;
                }
                List<WChatAlbumBean> albumBeanList = new ArrayList<>();
                for (SearchedTalk searchedTalk : list) {
                    UserInfo userInfo = searchedTalk.getTalk().mTalkOtherUserInfo;
                    if (userInfo instanceof Group) {
                        // Prefers the cached group copy when one exists; otherwise the talk's own
                        // info stays.
                        Group groupTmp = UserInfoCacheLogic.getInstance().getGroup(userInfo.getId(), userInfo.getSource());
                        if (groupTmp != null) {
                            userInfo = groupTmp;
                        }
                    }
                    final ArrayList<Message> messageList = searchedTalk.getMessageList();
                    final List<SplitMessage> splitMessageList = SplitMessage.split(messageList);
                    // count runs across all periods of this talk, so maxRowPerTalk caps rows per
                    // talk, not per period.
                    int count = 0;
                    for (int j = 0; j < splitMessageList.size(); j++) {
                        SplitMessage splitMessage = splitMessageList.get(j);
                        int startIndex = splitMessage.start;
                        while (startIndex <= splitMessage.end && count < maxRowPerTalk) {
                            // Only a period's first row carries the label; later rows get an empty
                            // string.
                            String formatTime = startIndex == splitMessage.start ? splitMessage.formattedTime : "";
                            // The inclusive end is clipped to the period. With 4 columns and a
                            // period [0, 5], the rows are [0, 3] and then [4, 5].
                            int endIndex = startIndex + maxColumnCount - 1 <= splitMessage.end ? startIndex + maxColumnCount - 1 : splitMessage.end;
                            WChatAlbumBean wChatAlbumBean = new WChatAlbumBean(userInfo, messageList, startIndex, endIndex, splitMessage.endTimeStamp, formatTime);
                            // Only the last allowed row gets more. With getMsgCount 20, 3 rows, 4
                            // columns and one period [0, 11], the third row ends at 11 and more is
                            // 20 - 11 - 1 = 8. A talk that runs out before the row limit keeps
                            // more at 0.
                            if (count == maxRowPerTalk - 1) {
                                wChatAlbumBean.more = searchedTalk.getMsgCount() - endIndex - 1;
                            }
                            albumBeanList.add(wChatAlbumBean);
                            startIndex += maxColumnCount;
                            count++;
                        }
                    }
                }

                if (fetchWChatAlbumCallback != null) {
                    fetchWChatAlbumCallback.onFetchWChatAlbumBean(albumBeanList);
                }
            }
        });
    }

    /**
     * Same steps as the overload above, except the client is found by clientId through
     * WChatClient.at. That lookup supplies the message manager here and, inside the callback, that
     * client's user cache. There is no null check on the client.
     */
    void fetchImageMessages(final int clientId, List<TalkOtherPair> pairs, String[] msgShowType, final int maxCountPerRequest, final int maxColumnCount, final int maxRowPerTalk, final FetchWChatAlbumCallback fetchWChatAlbumCallback) {
        if (pairs.isEmpty()) {
            return;
        }
        MessageManager messageManager = WChatClient.at(clientId).getMessageManager();
        messageManager.getMessagesByShowTypeForTalks(pairs, msgShowType, maxCountPerRequest, new MessageManager.GetTalksWithTypeCb() {
            @Override
            public void done(int code, String message, List<SearchedTalk> list) {
                if (code != 0 || list == null || list.isEmpty()) {
                    return;
                }
                List<WChatAlbumBean> albumBeanList = new ArrayList<>();
                for (SearchedTalk searchedTalk : list) {
                    UserInfo userInfo = searchedTalk.getTalk().mTalkOtherUserInfo;
                    if (userInfo instanceof Group) {
                        // Reads the cache bound to this client instead of the shared instance the
                        // other overload uses.
                        Group groupTmp = UserInfoCacheLogic.getUserInfoCacheLogic(WChatClient.at(clientId)).getGroup(userInfo.getId(), userInfo.getSource());
                        if (groupTmp != null) {
                            userInfo = groupTmp;
                        }
                    }
                    final ArrayList<Message> messageList = searchedTalk.getMessageList();
                    final List<SplitMessage> splitMessageList = SplitMessage.split(messageList);
                    int count = 0;
                    for (int j = 0; j < splitMessageList.size(); j++) {
                        SplitMessage splitMessage = splitMessageList.get(j);
                        int startIndex = splitMessage.start;
                        while (startIndex <= splitMessage.end && count < maxRowPerTalk) {
                            String formatTime = startIndex == splitMessage.start ? splitMessage.formattedTime : "";
                            int endIndex = startIndex + maxColumnCount - 1 <= splitMessage.end ? startIndex + maxColumnCount - 1 : splitMessage.end;
                            WChatAlbumBean wChatAlbumBean = new WChatAlbumBean(userInfo, messageList, startIndex, endIndex, splitMessage.endTimeStamp, formatTime);
                            if (count == maxRowPerTalk - 1) {
                                wChatAlbumBean.more = searchedTalk.getMsgCount() - endIndex - 1;
                            }
                            albumBeanList.add(wChatAlbumBean);
                            startIndex += maxColumnCount;
                            count++;
                        }
                    }
                }

                if (fetchWChatAlbumCallback != null) {
                    fetchWChatAlbumCallback.onFetchWChatAlbumBean(albumBeanList);
                }
            }
        });
    }
}
