// Working replacement for the IM UI kit's logic layer: a chat screen's view-model (com.dortefen.wchat.logic, not served).
package com.dortefen.wchat.logic.chat.vv;

import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.contact.ShopParams;
import com.common.gmacs.parse.contact.UserInfo;
import com.dortefen.wchat.logic.chat.vm.MessageWrapper;

public interface IChatVV {
    int getCount();

    MessageWrapper getItem(int position);

    GroupMember getGroupMember(String id, int source);

    String getOtherId();

    int getOtherSource();

    long getOtherShowedLastMsgId();

    UserInfo getOtherUserInfo();

    UserInfo getSelfUserInfo();

    int getRole();

    String getSelfId();

    int getSelfSource();

    ShopParams getShopParams();

    int getTalkType();

    WChatClient getWChatClient();

    void itemExpandShowFull(int position, int extra);
}
