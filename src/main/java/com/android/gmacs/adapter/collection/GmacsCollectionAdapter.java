/*
 * Binds collected items to a RecyclerView, choosing a row layout from each item's collection type
 * and filling the row with a message card built on each bind. Text and chat-history rows use a
 * text holder that shows plain text. Every other type uses a base holder whose container gets a
 * new card view, chosen by type and, for links, by the message's show type. Chat-history rows and
 * batch-forward cards open viewer activities on click, passing the collection's message JSON
 * lists. Data arrives only through notifyDataSetChanged(List); before that the list is null and
 * the count is zero.
 */
package com.android.gmacs.adapter.collection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gmacs.R;
import com.android.gmacs.activity.MyCollectionChatHistoryMsgsViewerActivity;
import com.android.gmacs.adapter.collection.viewholder.CollectionBaseViewHolder;
import com.android.gmacs.adapter.collection.viewholder.CollectionTextViewHolder;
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
import com.android.gmacs.forward.activity.BatchForwardMsgViewerActivity;
import com.android.gmacs.utils.UIKitEnvi;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMBatchForwardCardMsg;
import com.common.gmacs.msg.data.IMDefaultContactInfoMsg;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.contact.CardContactInfo;
import com.common.gmacs.parse.message.Collection;
import com.common.gmacs.parse.message.Message;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * GmacsCollectionAdapter 收藏页数据适配器
 */

public class GmacsCollectionAdapter extends RecyclerView.Adapter<CollectionBaseViewHolder> {
    private static final String TAG = "GmacsCollectionAdapter";
    private LayoutInflater mInflater;
    /**
     * Null until notifyDataSetChanged(List) is first called; getItemCount treats null as empty, so
     * no bind runs before then.
     */
    private List<Collection> mDataList;
    /**
     * Index into WChatClient.getClients(), used to stamp sender info on file and video messages
     * and passed on to the chat-history viewer; it is 0 when the context is not an Activity or the
     * extra is absent.
     */
    private int mClientIndex;

    public GmacsCollectionAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        // The collections page's client, read from the same extra as the page itself.
        mClientIndex = context instanceof Activity ? ((Activity) context).getIntent().getIntExtra("clientIndex", 0) : 0;
    }

    /**
     * 刷新Adapter中的数据
     */
    public void notifyDataSetChanged(List<Collection> dataList) {
        // Keeps the list object it is given and then rebinds every row; passing null empties the
        // view.
        mDataList = dataList;
        super.notifyDataSetChanged();
    }

    @Override
    public CollectionBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 文本、聊天记录内容布局
        if (viewType == Gmacs.CollectionType.COLLECTION_TYPE_TEXT.ordinal()
                || viewType == Gmacs.CollectionType.COLLECTION_TYPE_CHAT.ordinal()) {
            // Text and chat-history rows must get this holder, because onBindViewHolder and
            // loadDataForChatHistoryMsg cast the holder to CollectionTextViewHolder for those two
            // types.
            return new CollectionTextViewHolder(mInflater.inflate(R.layout.gmacs_adapter_collection_item_text_layout, parent, false));
        }
        // 其他
        return new CollectionBaseViewHolder(mInflater.inflate(R.layout.gmacs_adapter_collection_item_base_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(CollectionBaseViewHolder holder, int position) {
        // Holders are recycled, and each bind below adds a new card view to this container.
        // Clearing it first keeps a reused row from showing the previous item's card next to the
        // new one.
        holder.mCollectionView.removeAllViews();
        // The type is the ordinal of the item's CollectionType, the same value onCreateViewHolder
        // used to pick the layout.
        int type = getItemViewType(position);
        if (type == Gmacs.CollectionType.COLLECTION_TYPE_CHAT.ordinal()) {
            loadDataForChatHistoryMsg(holder, position);
        } else {
            List<Collection.Msg> msgList = mDataList.get(position).getMsgList();
            // Non-chat types show only the first collected message, so the list must hold at least
            // one entry.
            Collection.Msg message = msgList.get(0);
            IMMessage imMessage = message.getMsgContent();
            if (imMessage == null) {
                // A null content leaves the card area empty; name and time are still set.
                holder.setUserName(mDataList.get(position).getOtherName());
                holder.setTime(mDataList.get(position).getCollectTime());
                return;
            }
            if (type == Gmacs.CollectionType.COLLECTION_TYPE_TEXT.ordinal()) {
                // Text rows put the plain text straight into the text holder's content view, and
                // no card view is added.
                String plainText = ((IMTextMsg) imMessage).getPlainText();
                ((CollectionTextViewHolder) holder).mCollectedMsgContent.setText(plainText);
            } else if (type == Gmacs.CollectionType.COLLECTION_TYPE_IMAGE.ordinal()) {
                loadDataForImageMsg(holder, imMessage);
            } else if (type == Gmacs.CollectionType.COLLECTION_TYPE_FILE.ordinal()) {
                // Before the file view binds, the collected message gets the page's client as
                // sender and the collection id as local id. This writes into the message
                // object itself and needs at least one client.
                imMessage.message.mSenderInfo = new Message.MessageUserInfo();
                // get(mClientIndex) throws IndexOutOfBoundsException unless mClientIndex is below
                // the number of clients.
                imMessage.message.mSenderInfo.mUserId = WChatClient.getClients().get(mClientIndex).getUserId();
                imMessage.message.mSenderInfo.mUserSource = WChatClient.getClients().get(mClientIndex).getSource();
                // Long.parseLong needs the collect id to be a decimal number; any other string
                // throws NumberFormatException and the bind fails.
                imMessage.message.mLocalId = Long.parseLong(mDataList.get(position).getCollectId());
                loadDataForFileMsg(holder, imMessage);
            } else if (type == Gmacs.CollectionType.COLLECTION_TYPE_AUDIO.ordinal()) {
                loadDataForAudioMsg(holder, imMessage);
            } else if (type == Gmacs.CollectionType.COLLECTION_TYPE_VIDEO.ordinal()) {
                // Video messages get the same sender and local-id stamping as files, applied
                // before the video view binds.
                imMessage.message.mSenderInfo = new Message.MessageUserInfo();
                imMessage.message.mSenderInfo.mUserId = WChatClient.getClients().get(mClientIndex).getUserId();
                imMessage.message.mSenderInfo.mUserSource = WChatClient.getClients().get(mClientIndex).getSource();
                imMessage.message.mLocalId = Long.parseLong(mDataList.get(position).getCollectId());
                loadDataForVideoMsg(holder, imMessage);
            } else if (type == Gmacs.CollectionType.COLLECTION_TYPE_LINK.ordinal()) {
                // Link items are split by show type. A show type not listed here adds no card,
                // while name and time are still set below.
                switch (imMessage.getShowType()) {
                    case "location":
                        loadDataForLocationMsg(holder, imMessage);
                        break;
                    case "default_contactinfo_card":
                        // The contact card gets the collected Msg rather than its content, because
                        // the phone, WeChat, update flag, name and avatar are read from the Msg.
                        loadDataForContactCardMsg(holder, message);
                        break;
                    case "universal_card1":
                        loadDataForUniversalCard1(holder, imMessage);
                        break;
                    case "universal_card2":
                        loadDataForUniversalCard2(holder, imMessage);
                        break;
                    case "universal_card3":
                        loadDataForUniversalCard3(holder, imMessage);
                        break;
                    case "universal_card4":
                        loadDataForUniversalCard4(holder, imMessage);
                        break;
                    case "universal_card5":
                        loadDataForUniversalCard5(holder, imMessage);
                        break;
                    case "universal_card6":
                        loadDataForUniversalCard6(holder, imMessage);
                        break;
                    case "msg_batch_forward_card":
                        // The batch-forward card also gets the collection's forwarded-message JSON
                        // list, so that its click can open the viewer.
                        loadDataForBatchForwardCard(holder, imMessage, mDataList.get(position).getForwardMsgListJsonStr());
                        break;
                    default:
                        break;
                }
            }
        }
        // Every path reaches these two calls except the null-content return, which sets the same
        // two fields itself.
        holder.setUserName(mDataList.get(position).getOtherName());
        holder.setTime(mDataList.get(position).getCollectTime());
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's getType must be non-null, since its ordinal is taken directly.
        return mDataList.get(position).getType().ordinal();
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * 显示聊天记录
     */
    private void loadDataForChatHistoryMsg(CollectionBaseViewHolder holder, final int position) {
        List<Collection.Msg> msgList = mDataList.get(position).getMsgList();
        // A null or empty message list returns before any text or click listener is set.
        if (msgList == null || msgList.size() <= 0) {
            return;
        }
        // 每条消息的最大显示宽度：屏幕宽度的3/4
        int maxWidth = Math.round(UIKitEnvi.screenWidth * 0.75f);
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < msgList.size(); i ++) {
            StringBuilder strMsg = new StringBuilder();
            // 名片消息（特殊处理）
            if (msgList.get(i).getMsgContent() instanceof IMDefaultContactInfoMsg) {
                IMDefaultContactInfoMsg cardContactMsg = (IMDefaultContactInfoMsg) msgList.get(i).getMsgContent();
                StringBuilder newStr = new StringBuilder(cardContactMsg.getPlainText());
                // The card's plain text has the range from getPosStart to getPosEnd replaced by
                // the sender's name. Both positions must lie within the text, or
                // StringBuilder.replace throws StringIndexOutOfBoundsException.
                newStr.replace(cardContactMsg.getCardContact().getPosStart(), cardContactMsg.getCardContact().getPosEnd(), msgList.get(i).getSenderName());
                strMsg.append(msgList.get(i).getSenderName()).append(":").append(newStr.toString());
            } else {
                // 显示其他消息
                strMsg.append(msgList.get(i).getSenderName()).append(":").append(msgList.get(i).getMsgContent().getPlainText());
            }
            // Each sender-prefixed message is measured with the content view's paint and cut with
            // a trailing ellipsis at maxWidth, so each shown line fits that width.
            CharSequence ellipsizedText = TextUtils.ellipsize(strMsg, ((CollectionTextViewHolder)holder).mCollectedMsgContent.getPaint(), maxWidth, TextUtils.TruncateAt.END);
            data.append(ellipsizedText);
            // 第一条消息处理，允许换行
            if (i == 0 && i != msgList.size() - 1) {
                data.append(System.getProperty("line.separator"));
            }
            // 最多展示前两条消息信息
            if (i >= 1) {
                break;
            }
        }
        ((CollectionTextViewHolder)holder).mCollectedMsgContent.setText(data);
        // 设置跳转传递转发的消息
        ((CollectionTextViewHolder)holder).mCollectedMsgContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                // Both lists are read at click time from the item at the captured position. If
                // there are no chat-history JSON strings, the click does nothing.
                List<String> chatHistoryMsgList = mDataList.get(position).getCollectedMsgListJsonStr();
                List<String> batchForwardMsgList = mDataList.get(position).getForwardMsgListJsonStr();
                if (chatHistoryMsgList != null && chatHistoryMsgList.size() > 0) {
                    Intent intent = new Intent(view.getContext(), MyCollectionChatHistoryMsgsViewerActivity.class);
                    intent.putExtra("collectionId", Long.parseLong(mDataList.get(position).getCollectId()));
                    // The viewer receives the same client index this adapter read from its host
                    // activity.
                    intent.putExtra("clientIndex", mClientIndex);
                    // The casts need both lists to be ArrayList instances, because
                    // putStringArrayListExtra takes an ArrayList.
                    intent.putStringArrayListExtra("chatHistoryMsgs", (ArrayList<String>) chatHistoryMsgList);
                    intent.putStringArrayListExtra("batchForwardMsgs", (ArrayList<String>) batchForwardMsgList);
                    view.getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * 显示图片消息
     */
    private void loadDataForImageMsg(CollectionBaseViewHolder holder, IMMessage message) {
        IMImageMsgView itemView = new IMImageMsgView();
        // Every card loader follows the same steps. It creates a new card view, adds the view
        // returned by initView to the row container with a width of three quarters of the screen,
        // and then binds the message.
        holder.mCollectionView.addView(itemView.initView(mInflater, holder.mCollectionView,
                Math.round(UIKitEnvi.screenWidth * 0.75f)));
        itemView.setDataForView(message);
    }

    /**
     * 显示文件消息
     */
    private void loadDataForFileMsg(CollectionBaseViewHolder holder, IMMessage message) {
        IMFileMsgView itemView = new IMFileMsgView();
        holder.mCollectionView.addView(itemView.initView(mInflater, holder.mCollectionView,
                Math.round(UIKitEnvi.screenWidth * 0.75f)));
        itemView.setDataForView(message);
    }

    /**
     * 显示语音消息
     */
    private void loadDataForAudioMsg(final CollectionBaseViewHolder holder, IMMessage message) {
        IMAudioMsgView itemView = new IMAudioMsgView();
        holder.mCollectionView.addView(itemView.initView(mInflater, holder.mCollectionView,
                Math.round(UIKitEnvi.screenWidth * 0.75f)));
        itemView.setDataForView(message);
    }

    /**
     * 显示视频消息
     */
    private void loadDataForVideoMsg(CollectionBaseViewHolder holder, IMMessage message) {
        IMVideoMsgView itemView = new IMVideoMsgView();
        holder.mCollectionView.addView(itemView.initView(mInflater, holder.mCollectionView,
                Math.round(UIKitEnvi.screenWidth * 0.75f)));
        itemView.setDataForView(message);
    }

    /**
     * 显示 merge forward 消息
     */
    private void loadDataForBatchForwardCard(CollectionBaseViewHolder holder, final IMMessage message, final List<String> batchForwardMsgList) {
        IMBatchForwardCardView itemView = new IMBatchForwardCardView();
        itemView.setBatchForwardCardClick(new IMBatchForwardCardView.OnBatchForwardCardClick() {
            @Override
            public void onClick(View view) {
                // A click does nothing when the forwarded-message list is null or empty.
                if (batchForwardMsgList != null && batchForwardMsgList.size() > 0) {
                    Intent intent = new Intent(view.getContext(), BatchForwardMsgViewerActivity.class);
                    // The message must be an IMBatchForwardCardMsg here; its message ids and title
                    // go to the viewer together with the JSON list.
                    intent.putExtra("msgids", ((IMBatchForwardCardMsg) message).msgIds);
                    intent.putStringArrayListExtra("batchForwardMsgs", (ArrayList<String>) batchForwardMsgList);
                    intent.putExtra("title", ((IMBatchForwardCardMsg) message).mTitle);
                    view.getContext().startActivity(intent);
                }
            }
        });
        holder.mCollectionView.addView(itemView.initView(mInflater, holder.mCollectionView,
                Math.round(UIKitEnvi.screenWidth * 0.75f)));
        itemView.setDataForView(message);
    }

    /**
     * 显示位置消息
     */
    private void loadDataForLocationMsg(CollectionBaseViewHolder holder, IMMessage message) {
        IMLocationMsgView itemView = new IMLocationMsgView();
        holder.mCollectionView.addView(itemView.initView(mInflater, holder.mCollectionView,
                Math.round(UIKitEnvi.screenWidth * 0.75f)));
        itemView.setDataForView(message);
    }

    /**
     * 显示联系人卡片消息
     */
    private void loadDataForContactCardMsg(CollectionBaseViewHolder holder, Collection.Msg collectedMsg) {
        IMDefaultContactInfoCardView itemView = new IMDefaultContactInfoCardView();
        // Unlike the other loaders, this one binds the card with contact details built from the
        // collected Msg rather than from the message alone.
        holder.mCollectionView.addView(itemView.initView(mInflater, holder.mCollectionView,
                Math.round(UIKitEnvi.screenWidth * 0.75f)));
        IMMessage message = collectedMsg.getMsgContent();
        CardContactInfo cardContactInfo = new CardContactInfo();//创建一个对象来设置需要展示在卡片内的联系方式
        cardContactInfo.setUpToDate(collectedMsg.isContactCardUpdate());//是否为最新的联系方式
        cardContactInfo.setTel(collectedMsg.getTel());//设置手机号
        cardContactInfo.setWeChat(collectedMsg.getWechat());//设置微信号码
        // 传递收藏选中内容的头像与名字
        itemView.setDataForView(message, cardContactInfo, collectedMsg.getSenderName(), collectedMsg.getAvatar());
    }

    /**
     * 显示通用卡片1消息
     */
    private void loadDataForUniversalCard1(CollectionBaseViewHolder holder, IMMessage message) {
        // The six universal card loaders differ only in the card view class they create; each is
        // chosen by its show type in onBindViewHolder.
        IMUniversalCard1MsgView itemView = new IMUniversalCard1MsgView();
        holder.mCollectionView.addView(itemView.initView(mInflater, holder.mCollectionView,
                Math.round(UIKitEnvi.screenWidth * 0.75f)));
        itemView.setDataForView(message);
    }

    /**
     * 显示通用卡片2消息
     */
    private void loadDataForUniversalCard2(CollectionBaseViewHolder holder, IMMessage message) {
        IMUniversalCard2MsgView itemView = new IMUniversalCard2MsgView();
        holder.mCollectionView.addView(itemView.initView(mInflater, holder.mCollectionView,
                Math.round(UIKitEnvi.screenWidth * 0.75f)));
        itemView.setDataForView(message);
    }

    /**
     * 显示通用卡片3消息
     */
    private void loadDataForUniversalCard3(CollectionBaseViewHolder holder, IMMessage message) {
        IMUniversalCard3MsgView itemView = new IMUniversalCard3MsgView();
        holder.mCollectionView.addView(itemView.initView(mInflater, holder.mCollectionView,
                Math.round(UIKitEnvi.screenWidth * 0.75f)));
        itemView.setDataForView(message);
    }

    /**
     * 显示通用卡片4消息
     */
    private void loadDataForUniversalCard4(CollectionBaseViewHolder holder, IMMessage message) {
        IMUniversalCard4MsgView itemView = new IMUniversalCard4MsgView();
        holder.mCollectionView.addView(itemView.initView(mInflater, holder.mCollectionView,
                Math.round(UIKitEnvi.screenWidth * 0.75f)));
        itemView.setDataForView(message);
    }

    /**
     * 显示通用卡片5消息
     */
    private void loadDataForUniversalCard5(CollectionBaseViewHolder holder, IMMessage message) {
        IMUniversalCard5MsgView itemView = new IMUniversalCard5MsgView();
        holder.mCollectionView.addView(itemView.initView(mInflater, holder.mCollectionView,
                Math.round(UIKitEnvi.screenWidth * 0.75f)));
        itemView.setDataForView(message);
    }

    /**
     * 显示通用卡片6消息
     */
    private void loadDataForUniversalCard6(CollectionBaseViewHolder holder, IMMessage message) {
        // This loader serves the show type universal_card6 and follows the same create, add and
        // bind steps as the other cards.
        IMUniversalCard6MsgView itemView = new IMUniversalCard6MsgView();
        holder.mCollectionView.addView(itemView.initView(mInflater, holder.mCollectionView,
                Math.round(UIKitEnvi.screenWidth * 0.75f)));
        itemView.setDataForView(message);
    }
}
