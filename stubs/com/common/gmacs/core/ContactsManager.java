// Working replacement for the IM SDK's contacts manager (com.common.gmacs, not served): user info and contact cards from the in-process IMServer.
package com.common.gmacs.core;

import com.common.gmacs.msg.data.IMDefaultContactInfoMsg;
import com.common.gmacs.msg.data.IMProvideCardContactInfoMsg;
import com.common.gmacs.parse.contact.CardContactInfo;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.pair.Pair;
import com.common.gmacs.parse.pair.TalkOtherPair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ContactsManager {
    public interface GetUserInfoCb {
        void done(int errorCode, String errorMessage, UserInfo userInfo);
    }

    public interface UserInfoBatchCb {
        void onGetUserInfoBatch(int errorCode, String errorMessage, List<UserInfo> userInfos);
    }

    public interface CardContactInfoCb {
        void onCardContactInfo(int errorCode, String errorMessage, CardContactInfo info);
    }

    private final WChatClient client;

    ContactsManager(WChatClient client) {
        this.client = client;
    }

    public static ContactsManager getInstance() {
        return WChatClient.at(0).getContactsManager();
    }

    public void getUserInfoAsync(String id, int source, GetUserInfoCb cb) {
        UserInfo u = IMServer.get().find(id, source);
        if (u == null) cb.done(Gmacs.Error.ERROR_NO_SUCH_USER.getErrorCode(), Gmacs.Error.ERROR_NO_SUCH_USER.getErrorMessage(), null);
        else cb.done(0, "", u);
    }

    public void getShopUserInfoAsync(TalkOtherPair pair, GetUserInfoCb cb) {
        getUserInfoAsync(pair.userId, pair.userSource, cb);
    }

    public void getUserInfoBatchAsync(HashSet<Pair> pairs, UserInfoBatchCb cb) {
        List<UserInfo> res = new ArrayList<>();
        for (Pair p : pairs) {
            UserInfo u = IMServer.get().find(p.userId, p.userSource);
            if (u != null) res.add(u);
        }
        cb.onGetUserInfoBatch(0, "", res);
    }

    public void getLatestUserInfoBatchAsync(HashSet<Pair> pairs, UserInfoBatchCb cb) {
        getUserInfoBatchAsync(pairs, cb);
    }

    public void getSelfCardContactInfo(String shopId, int shopSource, CardContactInfoCb cb) {
        CardContactInfo card = client.data().card;
        cb.onCardContactInfo(0, "", card == null ? new CardContactInfo() : card);
    }

    /** Stores the user's card and sends the other party a contact card message that reveals it. */
    public void provideCardContactInfo(String tel, String weChat, boolean telUnchanged, boolean weChatUnchanged, TalkOtherPair other, ClientManager.CallBack cb) {
        CardContactInfo card = new CardContactInfo();
        card.setTel(tel);
        card.setWeChat(weChat);
        client.data().card = card;
        IMDefaultContactInfoMsg msg = new IMDefaultContactInfoMsg();
        msg.checkCode = client.userId + "|" + client.source;
        msg.text = "我的联系方式";
        sendTo(other, msg, cb);
    }

    /** Asks the other party for their contact card. */
    public void requestContactCardInfo(TalkOtherPair other, ClientManager.CallBack cb) {
        IMProvideCardContactInfoMsg msg = new IMProvideCardContactInfoMsg();
        msg.text = "对方请求您提供联系方式";
        sendTo(other, msg, cb);
    }

    private void sendTo(TalkOtherPair other, com.common.gmacs.msg.IMMessage msg, final ClientManager.CallBack cb) {
        client.getMessageManager(other.shopParams).sendIMMsg(Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), msg, "",
                new Message.MessageUserInfo(other.userId, other.userSource), null, new MessageManager.SendIMMsgListener() {
                    @Override
                    public void onAfterSaveMessage(Message message, int errorCode, String errorMessage) {
                    }

                    @Override
                    public void onSendMessageResult(Message message, int errorCode, String errorMessage) {
                        if (cb != null) cb.done(errorCode, errorMessage);
                    }
                });
    }

    /** The card of the user named by a contact card's check code. */
    public void glanceCardContactInfo(String checkCode, TalkOtherPair other, CardContactInfoCb cb) {
        String[] owner = checkCode == null ? new String[0] : checkCode.split("\\|");
        CardContactInfo card = owner.length == 2 ? IMServer.get().data(owner[0], com.common.gmacs.utils.StringUtil.parseInt(owner[1])).card : null;
        if (card == null) cb.onCardContactInfo(Gmacs.Error.ERROR_NOT_FOUND.getErrorCode(), Gmacs.Error.ERROR_NOT_FOUND.getErrorMessage(), null);
        else cb.onCardContactInfo(0, "", card);
    }
}
