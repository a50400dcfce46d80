/*
 * Shows the chat message list in a RecyclerView, reading every item, the talk type, the role and
 * the user data from the chat view-model held in chatVV. onCreateViewHolder inflates a middle
 * (notice), right (sent by self) or left container for each view type, works out how wide the
 * content may be, and attaches an IMMessageView controller to the content area as its tag.
 * onBindViewHolder reads that controller back and fills in the content, send status, avatar and
 * name, time label, read/unread label, shop extras and the multi-select checkbox. The adapter is
 * the click and long-click listener for the avatars, the quick-reply icon and the list item, and
 * it tells them apart by view id and by tags set during binding. Multi-select mode keeps a flag
 * and two sets (forward models and local ids), and allows at most 50 picks.
 */
package com.android.gmacs.chat.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gmacs.R;
import com.android.gmacs.bean.BatchForwardMsgModel;
import com.android.gmacs.chat.business.MessageExtend;
import com.android.gmacs.chat.business.MessageStrategy;
import com.android.gmacs.chat.view.card.IMMessageView;
import com.android.gmacs.chat.view.card.IMTextMsgView;
import com.android.gmacs.chat.view.widget.MessageContentLayout;
import com.android.gmacs.chat.view.widget.MoreActionListener;
import com.android.gmacs.logic.BangBangLogic;
import com.android.gmacs.logic.PersonShopParams;
import com.android.gmacs.utils.GmacsUiUtil;
import com.android.gmacs.utils.ImageUtil;
import com.android.gmacs.utils.UIKitEnvi;
import com.android.gmacs.widget.GmacsHintDialog;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.TalkType;
import com.dortefen.wchat.logic.chat.vm.MessageWrapper;
import com.dortefen.wchat.logic.chat.vv.IChatVV;
import com.dortefen.wchat.logic.chat.vv.RecyclerViewChatVV;
import com.dortefen.wchat.logic.user.UserInfoCacheLogic;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One adapter instance serves as the listener for every avatar, quick-reply icon and list item, so
 * onClick and onLongClick must work out the source from the view id and the tags written during
 * binding.
 */
public class WChatRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Source of the items, the item count, the talk type, the role, the self/other user info and
     * group members; every bind step reads from it.
     */
    private IChatVV chatVV;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Created on the first hasShopAbility call. After that the same instance is reused.
     */
    private BangBangLogic mBangLogic;
    /**
     * Cached once it is non-null and never fetched again while the adapter lives; while it stays
     * null, each hasShopAbility call asks mBangLogic again.
     */
    private PersonShopParams mPersonShopParams;
    private IMMessageListener mMessageListener;
    /**
     * Builds one content controller for each view holder, chosen by message content type.
     */
    private IMViewFactory mIMViewFactory = new IMViewFactory();
    private MoreActionListener mMoreActionListener;

    /**
     * Turns on checkbox display in each bind, and gates item clicks in onClick; set only through
     * the public setMsgCheckBoxVisible.
     */
    private boolean isMsgCheckBoxVisible;
    /**
     * Exists only while multi-select mode is on: created when the mode is entered, set to null
     * when it is left, and capped at 50 entries by onClick.
     */
    private Set<BatchForwardMsgModel> multiSelectedMsgs;
    /**
     * Local ids of the selected messages, kept in step with multiSelectedMsgs, so a recycled
     * holder can learn whether its message is checked with a cheap lookup while binding.
     */
    private Set<Long> multiSelectedMsgIds;

    /**
     * ARGB colour used for the unread label.
     */
    private static final int unReadColor = 0xffEE8656;
    /**
     * ARGB colour used for the read label.
     */
    private static final int colorGrey = 0xff9B9B9B;

    /**
     * The view-model comes in as RecyclerViewChatVV but is stored as IChatVV. Either listener may
     * be null; they are checked before being handed to controllers.
     */
    public WChatRecyclerViewAdapter(Context context, RecyclerViewChatVV chatVV,
                                    IMMessageListener messageListener,
                                    MoreActionListener moreActionListener) {
        mContext = context;
        this.chatVV = chatVV;
        mMessageListener = messageListener;
        mMoreActionListener = moreActionListener;
        // The inflater comes from the given context and inflates every container layout in
        // getConvertParentView.
        this.mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A one-element array so getConvertParentView can give back the width it computes along
        // with the inflated view.
        int[] maxContentWidth = new int[1];
        // Unknown types get a hidden, empty TextView holder. Its contentItem stays null, which is
        // why onBindViewHolder returns early for it.
        if (viewType == MessageStrategy.VIEW_TYPE_NOT_FOUND) {
            View view = new TextView(mContext);
            view.setVisibility(View.GONE);
            return new MsgViewHolder(view);
        }
        View parentView = getConvertParentView(viewType, parent, maxContentWidth);
        MsgViewHolder viewHolder = new MsgViewHolder(parentView);
        // Not every container layout has every view; time, the avatars, leftName, otherShowed and
        // checkMsgLayout are null-checked before use later on.
        viewHolder.time = (TextView) parentView.findViewById(R.id.time);
        viewHolder.contentItem = (ViewGroup) parentView.findViewById(R.id.content_item);
        viewHolder.leftHead = (NetworkImageView) parentView.findViewById(R.id.left_head);
        viewHolder.rightHead = (NetworkImageView) parentView.findViewById(R.id.right_head);
        viewHolder.leftName = (TextView) parentView.findViewById(R.id.left_name);
        viewHolder.sending = (ProgressBar) parentView.findViewById(R.id.send_progress);
        viewHolder.sendFailed = (ImageView) parentView.findViewById(R.id.send_failed);
        viewHolder.otherShowed = (TextView) parentView.findViewById(R.id.other_showed_status);
        viewHolder.quickReplyReminder = parentView.findViewById(R.id.quick_reply_reminder);
        viewHolder.aiSignal = parentView.findViewById(R.id.ia_signal);
        viewHolder.listItem = parentView.findViewById(R.id.list_post_title_item);
        viewHolder.checkMsgLayout = parentView.findViewById(R.id.message_check_layout);
        viewHolder.checkMsg = parentView.findViewById(R.id.message_check);

        // The controller kind comes from the content type mapped from the view type. It gets the
        // width limit and the side, so content built for the right container is laid out as the
        // sender's own.
        IMMessageView controller = mIMViewFactory.createItemViewByType(MessageStrategy.convertViewTypeToMsgContentType(viewType));
        controller.createIMView(viewHolder.contentItem, mInflater, maxContentWidth[0], MessageStrategy.isRightViewType(viewType), chatVV, viewType);
        if (null != mMessageListener) {
            controller.setMessageListener(mMessageListener);
        }
        if (null != mMoreActionListener) {
            controller.setMoreActionListener(mMoreActionListener);
        }

        // This tag is the only link from a holder to its controller; onBindViewHolder,
        // updateItemAtPosition and setMsgCheckBoxVisible all read it back.
        viewHolder.contentItem.setTag(controller);

        // Only the left avatar gets a long-click, which onLongClick turns into an @-mention in
        // group chats; haptic feedback is turned off for that press.
        if (viewHolder.leftHead != null) {
            viewHolder.leftHead.setOnClickListener(this);
            viewHolder.leftHead.setOnLongClickListener(this);
            viewHolder.leftHead.setHapticFeedbackEnabled(false);
        }
        // The right avatar only opens the user's own contact page when clicked.
        if (viewHolder.rightHead != null)
            viewHolder.rightHead.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the message at this position, so it always matches the container and
        // controller that onCreateViewHolder built for that type.
        return MessageStrategy.getViewType(chatVV.getItem(position).getMessage());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MsgViewHolder viewHolder = (MsgViewHolder) holder;
        // True only for the holder made for VIEW_TYPE_NOT_FOUND, which has no child views.
        if (viewHolder.contentItem == null) {//view没创建好
            return;
        }
        // onClick uses the list item tag to reach this holder's checkbox, and the checkbox tag to
        // know which position it was bound to.
        viewHolder.listItem.setTag(viewHolder);
        if (viewHolder.checkMsg != null) {
            viewHolder.checkMsg.setTag(position);
        }

        // The cast assumes every item is a MessageExtend, whose formatTime field caches the time
        // label.
        MessageExtend item = (MessageExtend) chatVV.getItem(position);
        Message message = item.getMessage();
        IMMessage imMessage = message.getMsgContent();
        // Reuses the controller built for this holder's view type rather than making a new one for
        // each bind.
        IMMessageView controller = (IMMessageView) viewHolder.contentItem.getTag();

        controller.setDataForView(imMessage);
        controller.updateUIBySendStatus(viewHolder.sendFailed, viewHolder.sending);
        // Uses the type the holder was created with, which chooses between right avatar, left
        // avatar with name, or nothing for middle items.
        updateUIBySenderNameAndAvatar(viewHolder, position, holder.getItemViewType());
        updateUIByMessageTime(viewHolder, position);
        updateUIByOtherShowedCursor(message, viewHolder);
        updateUIByShop(controller, position, viewHolder);
        // Recomputed on every bind because a recycled holder may have been checked for a different
        // message.
        setMsgCheckBoxVisible(viewHolder);
        viewHolder.listItem.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A missing view-model gives an empty list instead of failing.
        return chatVV == null ? 0 : chatVV.getCount();
    }

    public MessageWrapper getItem(int position) {
        return chatVV == null ? null : chatVV.getItem(position);
    }

    /**
     * 支持店铺功能相关
     */
    private void updateUIByShop(IMMessageView controller, int position, MsgViewHolder viewHolder) {
        // The quick-reply icon is shown only for text messages in the left container, when the
        // role is shop customer service or hasShopAbility holds; its tag is the controller so
        // onClick can fetch the message.
        if (controller instanceof IMTextMsgView) {
            if(!MessageStrategy.isRightViewType(getItemViewType(position)) && !MessageStrategy.isMiddleViewType(getItemViewType(position))) {
                if(chatVV.getRole() == Gmacs.RoleType.SHOP_KF_ROLE.getRoleType() || hasShopAbility()) {
                    viewHolder.quickReplyReminder.setOnClickListener(this);
                    viewHolder.quickReplyReminder.setTag(controller);
                    viewHolder.quickReplyReminder.setVisibility(View.VISIBLE);
                }
            }
        }
        // Right-side messages show the AI marker only when the controller reports an AI message;
        // without shop ability the marker is left as it is.
        if(hasShopAbility() && MessageStrategy.isRightViewType(getItemViewType(position))){
            if(controller.isAIMsg()){
                viewHolder.aiSignal.setVisibility(View.VISIBLE);
            } else {
                viewHolder.aiSignal.setVisibility(View.GONE);
            }
        }

    }

    /**
     * True only when shop params exist and report the ability, the chat is a normal (non-group)
     * talk, and the role is OTHER_ROLE; for instance, a group chat gives false even with shop
     * ability.
     */
    private boolean hasShopAbility() {
        if (mBangLogic == null) {
            mBangLogic = new BangBangLogic(chatVV.getWChatClient());
        }
        if (mPersonShopParams == null) {
            mPersonShopParams = mBangLogic.getPersonShopParams();
        }
        return mPersonShopParams != null && mPersonShopParams.hasShopAbility() &&
                Gmacs.TalkType.TALKTYPE_NORMAL.getValue() == chatVV.getTalkType()
                && (chatVV.getRole() == Gmacs.RoleType.OTHER_ROLE.getRoleType());
    }

    /**
     * Middle items may span the screen less the left and right notice margins. Side items lose two
     * avatar-plus-margin widths, the send-failed margin, the sending icon and the corner size.
     * With sample values of screen 1080, avatar 120, margin 30, failed margin 20, icon 40 and
     * corner 10: 1080 - 300 - 70 = 710 px.
     */
    private View getConvertParentView(int viewType, ViewGroup parent, int[]  maxContentWidth) {
        View parentView;

        if (MessageStrategy.isMiddleViewType(viewType)) {
            parentView = mInflater.inflate(R.layout.gmacs_adapter_msg_container_notice, parent, false);
            maxContentWidth[0] = UIKitEnvi.screenWidth - parent.getResources().getDimensionPixelOffset(R.dimen.im_chat_notice_margin_right) - parent.getResources().getDimensionPixelOffset(R.dimen.im_chat_notice_margin_left);

        } else if (MessageStrategy.isRightViewType(viewType)) {
            parentView = mInflater.inflate(R.layout.gmacs_adapter_msg_container_right, parent, false);
            maxContentWidth[0] = UIKitEnvi.screenWidth - (parent.getResources().getDimensionPixelOffset(R.dimen.avatar_chat) + parent.getResources().getDimensionPixelOffset(R.dimen.im_chat_content_item_margin_right)) * 2
                    - parent.getResources().getDimensionPixelOffset(R.dimen.im_chat_send_failed_margin_right)
                    - parent.getResources().getDimensionPixelOffset(R.dimen.im_chat_sending_icon_size)
                    - parent.getResources().getDimensionPixelOffset(R.dimen.im_chat_corner_size);
        } else {
            // Left and right containers use the same width formula; only the inflated layout
            // differs.
            parentView = mInflater.inflate(R.layout.gmacs_adapter_msg_container_left, parent, false);
            maxContentWidth[0] = UIKitEnvi.screenWidth - (parent.getResources().getDimensionPixelOffset(R.dimen.avatar_chat) + parent.getResources().getDimensionPixelOffset(R.dimen.im_chat_content_item_margin_right)) * 2
                    - parent.getResources().getDimensionPixelOffset(R.dimen.im_chat_send_failed_margin_right)
                    - parent.getResources().getDimensionPixelOffset(R.dimen.im_chat_sending_icon_size)
                    - parent.getResources().getDimensionPixelOffset(R.dimen.im_chat_corner_size);
        }
        return parentView;
    }

    /**
     * 显示一般都有聊天时用户名显示
     */
    private void updateUIBySenderNameAndAvatar(MsgViewHolder viewHolder, int position, int viewType) {
        // Middle items such as notices get no avatar or name.
        if (MessageStrategy.isRightViewType(viewType)) {
            updateRightUser(viewHolder);
        } else if (!MessageStrategy.isMiddleViewType(viewType)) {
            updateLeftUser(viewHolder, position);
        }
    }

    private void updateLeftUser(MsgViewHolder viewHolder, int position) {
        // Containers without a left name or head view are skipped.
        if (viewHolder == null || viewHolder.leftName == null || viewHolder.leftHead == null) {
            return;
        }

        String avatar = "";
        String name = "";
        Message.MessageUserInfo info = getSenderInfoForReceiveMsg(position);
        // In group chats the name and avatar come from the group member, with the default user
        // name string when the name is empty, and the name is shown; otherwise only the other
        // user's avatar is used and the name is hidden.
        if (Gmacs.TalkType.TALKTYPE_GROUP.getValue() == chatVV.getTalkType()) {
            GroupMember groupMember = chatVV.getGroupMember(info.mUserId, info.mUserSource);
            if (groupMember != null) {
                avatar = groupMember.getAvatar();
                name = groupMember.getNameToShow();
            }
            if (TextUtils.isEmpty(name)) {
                viewHolder.leftName.setText(mContext.getResources().getString(R.string.default_user_name));
            } else {
                viewHolder.leftName.setText(name);
            }
            viewHolder.leftName.setVisibility(View.VISIBLE);
        } else {
            if (chatVV.getOtherUserInfo() != null)
                avatar = chatVV.getOtherUserInfo().getAvatar();
            viewHolder.leftName.setVisibility(View.GONE);
        }
        // Sender info is stored under the left_head key so onClick and onLongClick know whose
        // avatar was touched.
        viewHolder.leftHead.setTag(R.id.left_head, info);
        // The same default avatar covers both loading and error states, and the avatar URL is
        // built at IMG_RESIZE size in both dimensions.
        viewHolder.leftHead.setDefaultImageResId(defaultLeftAvatarRes()).setErrorImageResId(defaultLeftAvatarRes())
                .setImageUrl(ImageUtil.makeUpUrl(avatar, NetworkImageView.IMG_RESIZE, NetworkImageView.IMG_RESIZE));
    }


    /**
     * 获取用于显示发送者名字的用户信息
     */
    private Message.MessageUserInfo getSenderInfoForReceiveMsg(int position) {
        // Sender info comes straight from the message at this position in the view-model.
        return chatVV.getItem(position).getMessage().mSenderInfo;
    }

    private void updateRightUser(MsgViewHolder viewHolder) {
        // Nothing is drawn until the user's own info has loaded.
        if (viewHolder == null || viewHolder.rightHead == null || chatVV.getSelfUserInfo() == null) {
            return;
        }
        viewHolder.rightHead.setDefaultImageResId(defaultRightAvatarRes()).setErrorImageResId(defaultRightAvatarRes())
                .setImageUrl(ImageUtil.makeUpUrl(chatVV.getSelfUserInfo().avatar, NetworkImageView.IMG_RESIZE, NetworkImageView.IMG_RESIZE));
    }

    /**
     * Both sides currently use the same default avatar drawable.
     */
    private int defaultLeftAvatarRes() {
        return R.drawable.gmacs_ic_default_avatar;
    }

    private int defaultRightAvatarRes() {
        return R.drawable.gmacs_ic_default_avatar;
    }

    @Override
    public void onClick(View v) {
        // Every click is first reported to WmdaAgent before it is dispatched by id.
        WmdaAgent.onViewClick(v);
        // Right avatar opens the contact detail screen for the client's own user id and source.
        // The activity class is looked up by name, and a missing class is only logged.
        if (v.getId() == R.id.right_head) {
            Intent i = null;
            try {
                i = new Intent(mContext, Class.forName(GmacsUiUtil.getContactDetailActivityClassName()));
                i.putExtra("userId", chatVV.getWChatClient().getUserId());
                i.putExtra("userSource", chatVV.getWChatClient().getSource());
                i.putExtra("talkType", Gmacs.TalkType.TALKTYPE_NORMAL.getValue());
                mContext.startActivity(i);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.left_head) {
            // The left avatar reads the sender info that updateLeftUser stored; if the activity
            // class is missing, the click is silently ignored.
            Object tag = v.getTag(R.id.left_head);
            if (tag instanceof Message.MessageUserInfo) {
                Message.MessageUserInfo info = (Message.MessageUserInfo) tag;
                Intent intent;
                try {
                    intent = new Intent(mContext, Class.forName(GmacsUiUtil.getContactDetailActivityClassName()));
                    intent.putExtra("userId", info.mUserId);
                    intent.putExtra("userSource", info.mUserSource);
                    intent.putExtra("talkType", Gmacs.TalkType.TALKTYPE_NORMAL.getValue());
                    mContext.startActivity(intent);
                } catch (ClassNotFoundException e) {
                }
            }
        } else if (v.getId() == R.id.quick_reply_reminder) {
            // The tag is the controller set in updateUIByShop, and its current message is passed
            // to the listener as a quick reply.
            IMMessage imMessage = ((IMMessageView) v.getTag()).getIMMessage();
            mMessageListener.onQuickReply(imMessage);
        } else if (v.getId() == R.id.list_post_title_item && isMsgCheckBoxVisible) {
            MsgViewHolder tag = (MsgViewHolder) v.getTag();
            if (tag != null && tag.checkMsg != null) {
                int position = (int) tag.checkMsg.getTag();
                // A fresh model is built for every tap; removing it from the HashSet works through
                // equals and hashCode of BatchForwardMsgModel.
                BatchForwardMsgModel currentChooseModel = generateForwardModel(chatVV.getItem(position).getMessage());
                if (tag.checkMsg.isChecked()) {
                    tag.checkMsg.setChecked(false);
                    multiSelectedMsgs.remove(currentChooseModel);
                    multiSelectedMsgIds.remove(currentChooseModel.getMessage().mLocalId);
                } else {
                    // With 50 already picked, the 51st tap shows the limit dialog and leaves the
                    // box unchecked; unchecking is always allowed.
                    if (multiSelectedMsgs.size() < 50) {
                        tag.checkMsg.setChecked(true);
                        multiSelectedMsgs.add(currentChooseModel);
                        multiSelectedMsgIds.add(currentChooseModel.getMessage().mLocalId);
                    } else {
                        showLimitDialog();
                    }
                }
            }
        }
    }

    /**
     * Sender name: own messages take the name from the contact cache, group messages take the
     * group member's name, and other chats take the other user's name; it stays empty when the
     * member or user info is missing.
     */
    private BatchForwardMsgModel generateForwardModel(Message imMessage) {
        BatchForwardMsgModel model = new BatchForwardMsgModel(imMessage);
        String name = "";
        if (imMessage.isSentBySelf) {
            name = UserInfoCacheLogic.getInstance().getContact(imMessage.mSenderInfo.mUserId, imMessage.mSenderInfo.mUserSource).getName();
        } else if (TalkType.isGroupTalk(imMessage)) {
            Message.MessageUserInfo messageUserInfo = imMessage.mSenderInfo;
            GroupMember groupMember = chatVV.getGroupMember(messageUserInfo.mUserId, messageUserInfo.mUserSource);
            if (groupMember != null) {
                name = groupMember.getName();
            }
        } else {
            if (chatVV.getOtherUserInfo() != null) {
                name = chatVV.getOtherUserInfo().getName();
            }
        }
        model.setSenderName(name);
        return model;
    }

    private void showLimitDialog() {
        // The dialog has only a confirm button, and its listener simply dismisses it.
        GmacsHintDialog hintDialog = new GmacsHintDialog(mContext, GmacsHintDialog.ButtonMode.ONLY_RIGHT, "最多可选择50条消息");
        hintDialog.show();
        hintDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                hintDialog.dismiss();
            }
        });
    }

    /* (non-Javadoc)
     * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
     */
    @Override
    public boolean onLongClick(View v) {
        // Only in group chats does a long press on a left avatar insert an @-mention of that
        // member through the listener.
        if (v.getId() == R.id.left_head
                && Gmacs.TalkType.TALKTYPE_GROUP.getValue() == chatVV.getTalkType()) {
            Object tag = v.getTag(R.id.left_head);
            if (tag instanceof Message.MessageUserInfo) {
                Message.MessageUserInfo info = (Message.MessageUserInfo) tag;
                GroupMember groupMember = chatVV.getGroupMember(info.mUserId, info.mUserSource);
                if (groupMember != null && null != mMessageListener) {
                    mMessageListener.insertAtText(groupMember);
                }
            }
        }
        // Returns true in every case, so the long press is always consumed and never becomes a
        // click.
        return true;
    }

    /**
     * 消息已读/未读逻辑
     */
    private void updateUIByOtherShowedCursor(Message message, MsgViewHolder viewHolder) {
        // The label shows only outside group chats, once a read cursor exists (above -1) and the
        // message was sent. With cursor 100, message id 101 shows unread in the unread colour,
        // while id 100 shows read in grey.
        if (viewHolder.otherShowed != null) {
            if (Gmacs.TalkType.TALKTYPE_GROUP.getValue() != chatVV.getTalkType()
                    && chatVV.getOtherShowedLastMsgId() > -1 && message.isMsgSendSuccess()) {
                viewHolder.otherShowed.setVisibility(View.VISIBLE);
                if (message.mMsgId > chatVV.getOtherShowedLastMsgId()) {
                    viewHolder.otherShowed.setText("未读");
                    viewHolder.otherShowed.setTextColor(unReadColor);
                } else {
                    viewHolder.otherShowed.setText("已读");
                    viewHolder.otherShowed.setTextColor(colorGrey);
                }
            } else {
                viewHolder.otherShowed.setVisibility(View.GONE);
            }
            // For this other id the label is hidden, overriding the result above.
            if (TextUtils.equals("wjzs10000", chatVV.getOtherId())) {
                viewHolder.otherShowed.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新指定位置的数据显示
     */
    void updateItemAtPosition(int position, RecyclerView.ViewHolder holder) {
        // A lighter refresh than a full bind: content, animated send status, read label and
        // avatar/name are updated, while the time, shop extras and checkbox are left untouched.
        if (holder instanceof MsgViewHolder) {
            MsgViewHolder viewHolder = (MsgViewHolder) holder;
            IMMessageView controller = (IMMessageView) viewHolder.contentItem.getTag();
            if (controller != null) {
                MessageWrapper item = getItem(position);
                if (item != null) {
                    Message message = item.getMessage();
                    controller.setDataForView(message.getMsgContent());
                    controller.updateUIBySendStatusWithAnimation(message.getMsgContent(), viewHolder.sendFailed, viewHolder.sending);
                    updateUIByOtherShowedCursor(message, viewHolder);
                    updateUIBySenderNameAndAvatar(viewHolder, position, getItemViewType(position));
                }
            }
        }
    }

    /**
     * The time label is worked out once per message from it and the previous item (none at
     * position 0), then cached in formatTime; an empty result hides the label.
     */
    private void updateUIByMessageTime(MsgViewHolder viewHolder, int position) {
        if (viewHolder.time == null)
            return;

        MessageExtend msgExtend = (MessageExtend) chatVV.getItem(position);
        if (msgExtend.formatTime == null) {
            MessageExtend prevMsgExtend = position - 1 >= 0 ? (MessageExtend) chatVV.getItem(position - 1) : null;
            msgExtend.formatTime = MessageStrategy.messageTimeFormat(msgExtend, prevMsgExtend);
        }

        if (TextUtils.isEmpty(msgExtend.formatTime)) {
            viewHolder.time.setVisibility(View.GONE);
        } else {
            viewHolder.time.setVisibility(View.VISIBLE);
            viewHolder.time.setText(msgExtend.formatTime);
        }
    }

    /**
     * 刷新多选消息
     */
    public void setMsgCheckBoxVisible(Message selectedMessage, boolean visible) {
        // Entering the mode starts new sets seeded with the message that started it. Leaving
        // clears them and drops them to null. A full data-set refresh then shows or hides every
        // checkbox.
        isMsgCheckBoxVisible = visible;
        if (isMsgCheckBoxVisible) {
            BatchForwardMsgModel model = generateForwardModel(selectedMessage);
            multiSelectedMsgs = new HashSet<>();
            multiSelectedMsgIds = new HashSet<>();
            multiSelectedMsgs.add(model);
            multiSelectedMsgIds.add(model.getMessage().mLocalId);
        } else {
            multiSelectedMsgs.clear();
            multiSelectedMsgIds.clear();
            multiSelectedMsgs = null;
            multiSelectedMsgIds = null;
        }
        notifyDataSetChanged();
    }

    /**
     * Called on each bind to match the checkbox to the current mode and selection.
     */
    private void setMsgCheckBoxVisible(MsgViewHolder viewHolder) {
        if (viewHolder.checkMsgLayout == null) {
            return;
        }

        IMMessageView controller = (IMMessageView) viewHolder.contentItem.getTag();
        // 如果当前列表处于多选显示模式，更新CheckBox——可能是列表中新加入的ViewHolder
        if (multiSelectedMsgIds != null && multiSelectedMsgIds.size() > 0) {
            // Used as the lookup key when the holder has no controller.
            Long msgLocalId = -1l;
            if (controller != null)
                msgLocalId = controller.getIMMessage().message.mLocalId;
            viewHolder.checkMsg.setChecked(multiSelectedMsgIds.contains(msgLocalId));
        } else {
            viewHolder.checkMsg.setChecked(false);
        }

        // The list item is cast to MessageContentLayout, which is told whether checkbox mode is
        // active.
        MessageContentLayout contentLayout = (MessageContentLayout) viewHolder.listItem;
        String showType = controller.getIMMessage().getShowType();
        // Tip, operation tip, auth tip, modify and friend-request items never show a checkbox,
        // even in multi-select mode.
        if (TextUtils.equals(showType, "tip") || TextUtils.equals(showType, "operation_tip")
                || TextUtils.equals(showType, "auth_tip") || TextUtils.equals(showType, "modify_msg")
                || TextUtils.equals(showType, "req_friend")) {
            viewHolder.checkMsgLayout.setVisibility(View.GONE);
            contentLayout.setMsgCheckBoxVisible(false);
        } else {
            viewHolder.checkMsgLayout.setVisibility(isMsgCheckBoxVisible ? View.VISIBLE : View.GONE);
            contentLayout.setMsgCheckBoxVisible(isMsgCheckBoxVisible);
        }
    }

    /**
     * Gives a sorted copy of the selection, ordered by the natural ordering of
     * BatchForwardMsgModel, which Collections.sort requires.
     */
    public List<BatchForwardMsgModel> getMultiSelectedMsgs() {
        ArrayList<BatchForwardMsgModel> result = new ArrayList<>(multiSelectedMsgs);
        Collections.sort(result);
        return result;
    }

    /**
     * Fields are filled once in onCreateViewHolder. The holder made for unknown types leaves them
     * all null.
     */
    protected class MsgViewHolder extends RecyclerView.ViewHolder {
        public TextView time;
        public ViewGroup contentItem;
        public NetworkImageView leftHead;
        public NetworkImageView rightHead;
        public TextView leftName;
        public ProgressBar sending;
        public ImageView sendFailed;
        public TextView otherShowed;
        public ImageView quickReplyReminder;
        public ImageView aiSignal;
        public ViewGroup listItem;
        public ViewGroup checkMsgLayout;
        public CheckBox checkMsg;

        public MsgViewHolder(View view) {
            super(view);
        }
    }
}
