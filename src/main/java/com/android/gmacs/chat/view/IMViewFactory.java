/*
 * Turns a message show type string into a new message item view. createItemView reads the show
 * type from the content and hands it to createItemViewByType, whose switch has one case for each
 * show type listed in MessageStrategy's middle and left/right tables. Every call builds a fresh
 * view with no caching. Sent and received messages of the same type get the same class; the left
 * or right side is decided by the view type elsewhere.
 */
package com.android.gmacs.chat.view;

import android.text.TextUtils;

import com.android.gmacs.chat.view.card.IMAudioMsgView;
import com.android.gmacs.chat.view.card.IMBatchForwardCardView;
import com.android.gmacs.chat.view.card.IMCallMsgView;
import com.android.gmacs.chat.view.card.IMDefaultContactInfoCardView;
import com.android.gmacs.chat.view.card.IMEvaluationCard1MsgView;
import com.android.gmacs.chat.view.card.IMEvaluationCard2MsgView;
import com.android.gmacs.chat.view.card.IMFileMsgView;
import com.android.gmacs.chat.view.card.IMGroupInviteNotificationMsgView;
import com.android.gmacs.chat.view.card.IMGroupNotificationMsgView;
import com.android.gmacs.chat.view.card.IMImageMsgView;
import com.android.gmacs.chat.view.card.IMInvitedCardMsgView;
import com.android.gmacs.chat.view.card.IMLocationMsgView;
import com.android.gmacs.chat.view.card.IMMessageView;
import com.android.gmacs.chat.view.card.IMModifyMsgView;
import com.android.gmacs.chat.view.card.IMProvideContactCardView;
import com.android.gmacs.chat.view.card.IMShopCommonCard1View;
import com.android.gmacs.chat.view.card.IMTextMsgView;
import com.android.gmacs.chat.view.card.IMTipMsgView;
import com.android.gmacs.chat.view.card.IMUniversalCard1MsgView;
import com.android.gmacs.chat.view.card.IMUniversalCard2MsgView;
import com.android.gmacs.chat.view.card.IMUniversalCard3MsgView;
import com.android.gmacs.chat.view.card.IMUniversalCard4MsgView;
import com.android.gmacs.chat.view.card.IMUniversalCard5MsgView;
import com.android.gmacs.chat.view.card.IMUniversalCard6MsgView;
import com.android.gmacs.chat.view.card.IMUniversalCard7MsgView;
import com.android.gmacs.chat.view.card.IMVideoMsgView;
import com.common.gmacs.msg.IMMessage;

public class IMViewFactory {

    /**
     * content must be non-null, since its show type is read without a check.
     */
    public IMMessageView createItemView(IMMessage content) {
        String showType = content.getShowType();
        return createItemViewByType(showType);
    }

    /**
     * Returns null both for an empty or null show type and for a show type with no case, so
     * callers must handle null.
     */
    public IMMessageView createItemViewByType(String showType) {
        if (TextUtils.isEmpty(showType)) return null;
        IMMessageView creator;
        // Switching on a String compares with equals, so the show type must match a case label
        // exactly, including case and underscores.
        switch (showType) {
            case "text":
                creator = new IMTextMsgView();
                break;
            case "image":
                creator = new IMImageMsgView();
                break;
            case "video":
                creator = new IMVideoMsgView();
                break;
            case "file":
                creator = new IMFileMsgView();
                break;
            case "location":
                creator = new IMLocationMsgView();
                break;
            case "audio":
                creator = new IMAudioMsgView();
                break;
            case "call":
                creator = new IMCallMsgView();
                break;
            case "tip":
                creator = new IMTipMsgView();
                break;
            case "universal_card1":
                creator = new IMUniversalCard1MsgView();
                break;
            case "universal_card2":
                creator = new IMUniversalCard2MsgView();
                break;
            case "universal_card3":
                creator = new IMUniversalCard3MsgView();
                break;
            case "universal_card4":
                creator = new IMUniversalCard4MsgView();
                break;
            case "universal_card5":
                creator = new IMUniversalCard5MsgView();
                break;
            case "universal_card6":
                creator = new IMUniversalCard6MsgView();
                break;
            case "universal_card7":
                creator = new IMUniversalCard7MsgView();
                break;
            case "invitee_agreement":
                creator = new IMInvitedCardMsgView();
                break;
            // operation_tip, a middle type in MessageStrategy, is drawn by the group notification
            // view.
            case "operation_tip":
                creator = new IMGroupNotificationMsgView();
                break;
            // auth_tip is drawn by the group invite notification view.
            case "auth_tip":
                creator = new IMGroupInviteNotificationMsgView();
                break;
            case "modify_msg":
                creator = new IMModifyMsgView();
                break;
            case "shop_common_card":
                creator = new IMShopCommonCard1View();
                break;
            case "default_contactinfo_card":
                creator = new IMDefaultContactInfoCardView();
                break;
            case "provide_contactinfo_card":
                creator = new IMProvideContactCardView();
                break;
            case "msg_batch_forward_card":
                creator = new IMBatchForwardCardView();
                break;
            case "standard_evaluate_card1":
                creator = new IMEvaluationCard1MsgView();
                break;
            case "standard_evaluate_card2":
                creator = new IMEvaluationCard2MsgView();
                break;
            // Any show type outside these 25 cases gives no view.
            default:
                creator = null;
        }

        return creator;
    }
}
