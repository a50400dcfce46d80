/*
 * Row for non-text forwarded messages. It shows sender name, avatar and time, and embeds a card
 * view matching the message show type in a content container. initView must run first, because it
 * stores the inflater and the child views that setDataForView and every loader use. Each loader
 * builds a new card, inflates it into the container, adds it, and only then binds the message to
 * it.
 */
package com.android.gmacs.forward.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.chat.business.MessageStrategy;
import com.android.gmacs.chat.view.card.IMAudioMsgView;
import com.android.gmacs.chat.view.card.IMBatchForwardCardView;
import com.android.gmacs.chat.view.card.IMDefaultContactInfoCardView;
import com.android.gmacs.chat.view.card.IMFileMsgView;
import com.android.gmacs.chat.view.card.IMImageMsgView;
import com.android.gmacs.chat.view.card.IMLocationMsgView;
import com.android.gmacs.chat.view.card.IMUniversalCard1MsgView;
import com.android.gmacs.chat.view.card.IMUniversalCard2MsgView;
import com.android.gmacs.chat.view.card.IMUniversalCard3MsgView;
import com.android.gmacs.chat.view.card.IMUniversalCard4MsgView;
import com.android.gmacs.chat.view.card.IMUniversalCard5MsgView;
import com.android.gmacs.chat.view.card.IMUniversalCard6MsgView;
import com.android.gmacs.chat.view.card.IMVideoMsgView;
import com.android.gmacs.record.util.ScreenUtil;
import com.android.gmacs.utils.UIKitEnvi;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.contact.CardContactInfo;
import com.common.gmacs.parse.message.BatchForwardMsgItem;

class ForwardUniversalMessageView extends ForwardMessageView {

    private TextView nickName;
    private LinearLayout content;

    private NetworkImageView avatar;
    private TextView time;

    /**
     * Kept from initView so the loaders can inflate cards later, during binding.
     */
    private LayoutInflater mInflater;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup parentView) {
        mInflater = inflater;
        mContentView = inflater.inflate(R.layout.wchat_adapter_forward_msg_universal_layout, parentView, false);
        nickName = (TextView) mContentView.findViewById(R.id.tv_nickname);
        // Cast to LinearLayout, so the layout's content view must be one. The cards are placed
        // inside it.
        content = (LinearLayout) mContentView.findViewById(R.id.content);
        avatar = (NetworkImageView) mContentView.findViewById(R.id.iv_avatar);
        time = (TextView) mContentView.findViewById(R.id.tv_time);
        return mContentView;
    }

    @Override
    public void setDataForView(BatchForwardMsgItem imMessage) {
        super.setDataForView(imMessage);
        // Clears the card left from a previous bind, so a reused row shows only the current
        // message's card.
        content.removeAllViews();
        nickName.setText(imMessage.sender_name);
        avatar.setImageUrl(imMessage.avatar);
        time.setText(MessageStrategy.messageTimeFormat(imMessage.message.mMsgUpdateTime));
        // The show type picks the card. A type with no case, including "text", leaves the
        // container empty while name, avatar and time are still shown.
        String showType = imMessage.message.getMsgContent().getShowType();
        switch (showType) {
            case "image":
                // Each case passes the item's message content rather than the whole item, so most
                // cards see only the IMMessage.
                loadDataForImageMsg(imMessage.message.getMsgContent());
                break;
            case "video":
                loadDataForVideoMsg(imMessage.message.getMsgContent());
                break;
            case "file":
                loadDataForFileMsg(imMessage.message.getMsgContent());
                break;
            case "location":
                loadDataForLocationMsg(imMessage.message.getMsgContent());
                break;
            case "default_contactinfo_card":
                // The contact card is the only one that also receives the item's contact info and
                // the sender's name and avatar.
                loadDataForContactCardMsg(imMessage.message.getMsgContent(), imMessage.cardContactInfo, imMessage.sender_name, imMessage.avatar);
                break;
            case "msg_batch_forward_card":
                loadDataForBatchForwardCard(imMessage.message.getMsgContent());
                break;
            case "universal_card1":
                loadDataForUniversalCard1(imMessage.message.getMsgContent());
                break;
            case "universal_card2":
                loadDataForUniversalCard2(imMessage.message.getMsgContent());
                break;
            case "universal_card3":
                loadDataForUniversalCard3(imMessage.message.getMsgContent());
                break;
            case "universal_card4":
                loadDataForUniversalCard4(imMessage.message.getMsgContent());
                break;
            case "universal_card5":
                loadDataForUniversalCard5(imMessage.message.getMsgContent());
                break;
            case "universal_card6":
                loadDataForUniversalCard6(imMessage.message.getMsgContent());
                break;
            case "audio":
                loadDataForAudioMsg(imMessage.message.getMsgContent());
                break;
            default:
                break;
        }
    }

    private void loadDataForLocationMsg(IMMessage message) {
        IMLocationMsgView card =  new IMLocationMsgView();
        // Location and video cards get 0 as the width argument. Audio, image, file, contact, batch
        // and universal cards get the getMaxWidth limit instead.
        content.addView(card.initView(mInflater, content, 0));
        card.setDataForView(message);
    }

    private void loadDataForAudioMsg(IMMessage message) {
        IMAudioMsgView card =  new IMAudioMsgView();
        content.addView(card.initView(mInflater, content, getMaxWidth(content)));
        card.setDataForView(message);
    }

    private void loadDataForImageMsg(IMMessage message) {
        IMImageMsgView card =  new IMImageMsgView();
        content.addView(card.initView(mInflater, content, getMaxWidth(content)));
        card.setDataForView(message);
    }

    private void loadDataForVideoMsg(IMMessage message) {
        IMVideoMsgView card =  new IMVideoMsgView();
        // The client index is set before initView, here and for file cards, so it is already in
        // place when the card is inflated and bound.
        card.setClientIndex(clientIndex);
        content.addView(card.initView(mInflater, content, 0));
        card.setDataForView(message);
    }

    private void loadDataForFileMsg(IMMessage message) {
        IMFileMsgView card =  new IMFileMsgView();
        card.setClientIndex(clientIndex);
        content.addView(card.initView(mInflater, content, getMaxWidth(content)));
        card.setDataForView(message);
    }

    private void loadDataForContactCardMsg(IMMessage message, CardContactInfo contactInfo, String senderName, String senderAvatar) {
        IMDefaultContactInfoCardView card =  new IMDefaultContactInfoCardView();
        content.addView(card.initView(mInflater, content, getMaxWidth(content)));
        card.setDataForView(message, contactInfo, senderName, senderAvatar);
    }

    private void loadDataForBatchForwardCard(IMMessage batchForwardMessage) {
        IMBatchForwardCardView card = new IMBatchForwardCardView();
        content.addView(card.initView(mInflater, content, getMaxWidth(content)));
        card.setDataForView(batchForwardMessage);
        // Query parameters and the JSON message list come from the base fields. The row's
        // setQueryParam and setJsonMsgs must therefore have been called before setDataForView for
        // this card to receive them. They are handed over after the card is bound.
        card.setQueryParams(queryParams);
        card.setJsonMsgs(jsonMsgs);
    }

    /**
     * The six universal card loaders follow the same pattern and differ only in the card class
     * they create.
     */
    private void loadDataForUniversalCard1(IMMessage message) {
        IMUniversalCard1MsgView card = new IMUniversalCard1MsgView();
        content.addView(card.initView(mInflater, content, getMaxWidth(content)));
        card.setDataForView(message);
    }

    private void loadDataForUniversalCard2(IMMessage message) {
        IMUniversalCard2MsgView card = new IMUniversalCard2MsgView();
        content.addView(card.initView(mInflater, content, getMaxWidth(content)));
        card.setDataForView(message);
    }

    private void loadDataForUniversalCard3(IMMessage message) {
        IMUniversalCard3MsgView card = new IMUniversalCard3MsgView();
        content.addView(card.initView(mInflater, content, getMaxWidth(content)));
        card.setDataForView(message);
    }

    private void loadDataForUniversalCard4(IMMessage message) {
        IMUniversalCard4MsgView card = new IMUniversalCard4MsgView();
        content.addView(card.initView(mInflater, content, getMaxWidth(content)));
        card.setDataForView(message);
    }

    private void loadDataForUniversalCard5(IMMessage message) {
        IMUniversalCard5MsgView card = new IMUniversalCard5MsgView();
        content.addView(card.initView(mInflater, content, getMaxWidth(content)));
        card.setDataForView(message);
    }

    private void loadDataForUniversalCard6(IMMessage message) {
        IMUniversalCard6MsgView card = new IMUniversalCard6MsgView();
        content.addView(card.initView(mInflater, content, getMaxWidth(content)));
        card.setDataForView(message);
    }

    /**
     * 卡片消息最大宽度
     */
    private int getMaxWidth(ViewGroup parentView) {
        // The limit is the screen width minus the result of dip2px for 100 dp. For example, a
        // 1080-pixel screen and a 300-pixel result give a limit of 780. The value depends only on
        // UIKitEnvi, not on parentView, so every card in every row gets the same limit.
        return UIKitEnvi.screenWidth - ScreenUtil.dip2px(UIKitEnvi.appContext, 100.0F);
    }

}
