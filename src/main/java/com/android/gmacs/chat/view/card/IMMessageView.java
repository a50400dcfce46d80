/*
 * Drives every message card. createIMView records the side, centering and view-model, asks the
 * subclass for its view through initView, attaches the long-press handler and adds the view to the
 * row. setDataForView stores the bound message, which clicks, the send-state icons and the menu
 * actions read later. A press records its point through onTouchListener; a long press builds the
 * action list, shows it as a popup at that point, and routes the chosen action to
 * longClickSubAction. Contact expansion state lives in one static map shared by all cards.
 */
package com.android.gmacs.chat.view.card;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gmacs.R;
import com.android.gmacs.chat.business.MessageStrategy;
import com.android.gmacs.chat.view.IMMessageListener;
import com.android.gmacs.chat.view.MsgLongClickAction;
import com.android.gmacs.chat.view.widget.MoreActionListener;
import com.android.gmacs.utils.FileProviderUtil;
import com.android.gmacs.utils.ToastUtil;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMVideoMsg;
import com.common.gmacs.parse.contact.CardContactInfo;
import com.common.gmacs.parse.message.Message;
import com.dortefen.wchat.logic.chat.vv.IChatVV;
import com.dortefen.wmda.autobury.WmdaAgent;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of every message card: builds the card's view into a chat row, binds a message to it, shows
 * its send state and its long-press menu. Subclasses give the layout (initView), the binding
 * (setDataForView) and their own menu actions.
 */
public abstract class IMMessageView implements View.OnClickListener {
    /**
     * Menu entries are matched to these labels with equals in longClickSubAction, so an entry runs
     * a default action only when it carries exactly one of them.
     */
    public static final String ACTION_DELETE = "删除", ACTION_MULTI_SELECT = "多选", ACTION_REVOKE = "撤回";
    /**
     * Static, so it is shared by every card in the process and survives a card being rebound to
     * another message.
     */
    private static final HashMap<Long, CardContactInfo> sDefaultContactExpandData = new HashMap<>();

    protected View mContentView;
    protected IMMessage mIMMessage;
    /**
     * Set by createIMView before initView runs, so a subclass's initView can choose its layout
     * from this field and isCenterShow.
     */
    protected boolean isSentBySelf;
    protected boolean isCenterShow;
    protected IChatVV chatVV;
    protected IMMessageListener mMessageListener;
    protected MoreActionListener mMoreActionListener;
    /**
     * Menu last shown by this card; an item click dismisses it.
     */
    private PopupWindow mPopupWindow;
    /**
     * Coordinates of the last press, relative to the pressed view; they set the menu's offset.
     */
    private float mTouchX, mTouchY;

    protected View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mTouchX = event.getX();
                mTouchY = event.getY();
            }
            // Returning false leaves the event to the view, so clicks and long clicks still fire.
            return false;
        }
    };

    protected View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            showLongClickMenu(v);
            // Consuming the long press stops a click from following it.
            return true;
        }
    };

    public View createIMView(ViewGroup contentItem, LayoutInflater inflater, int maxWidth, boolean isRight, IChatVV chatVV, int viewType) {
        this.isSentBySelf = isRight;
        this.isCenterShow = MessageStrategy.isMiddleViewType(viewType);
        this.chatVV = chatVV;
        // The fields above must be set first, since initView reads them.
        mContentView = initView(inflater, contentItem, maxWidth);
        if (mContentView != null) {
            // A listener set by the subclass in initView is kept; only views without one get the
            // default menu.
            if (!mContentView.hasOnLongClickListeners()) mContentView.setOnLongClickListener(longClickListener);
            contentItem.addView(mContentView);
        }
        return mContentView;
    }

    protected abstract View initView(LayoutInflater inflater, ViewGroup parent, int maxWidth);

    /**
     * Subclasses call this first so mIMMessage is set before they read it.
     */
    public void setDataForView(IMMessage imMessage) {
        mIMMessage = imMessage;
    }

    public IMMessage getIMMessage() {
        return mIMMessage;
    }

    public void setMessageListener(IMMessageListener listener) {
        mMessageListener = listener;
    }

    public void setMoreActionListener(MoreActionListener listener) {
        mMoreActionListener = listener;
    }

    /** Own messages show a spinner while sending and a tap-to-resend icon when sending failed. */
    public void updateUIBySendStatus(ImageView sendFailed, ProgressBar sending) {
        // With no bound message, both the spinner and the failure icon are hidden.
        Message message = mIMMessage == null ? null : mIMMessage.message;
        boolean own = message != null && message.isSentBySelf;
        if (sending != null) sending.setVisibility(own && message.isMsgSending() ? View.VISIBLE : View.GONE);
        if (sendFailed != null) {
            sendFailed.setVisibility(own && message.isMsgSendFailed() ? View.VISIBLE : View.GONE);
            // The click listener is cleared when the message did not fail, so a recycled icon
            // cannot resend another message.
            sendFailed.setOnClickListener(own && message.isMsgSendFailed() ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    // The message is read at tap time, so it is whichever message is bound then.
                    if (mMessageListener != null) mMessageListener.reSendMessage(mIMMessage.message);
                }
            } : null);
        }
    }

    /**
     * Rebinds to the given message before refreshing the icons, so a status update can come
     * without a full setDataForView.
     */
    public void updateUIBySendStatusWithAnimation(IMMessage imMessage, ImageView sendFailed, ProgressBar sending) {
        mIMMessage = imMessage;
        updateUIBySendStatus(sendFailed, sending);
    }

    /** A message marked in its extra as written by the shop's assistant. */
    public boolean isAIMsg() {
        if (mIMMessage == null || TextUtils.isEmpty(mIMMessage.extra)) return false;
        try {
            // optBoolean gives false when the key is missing, and bad JSON is caught below. An
            // extra of {"is_ai":true} gives true.
            return new JSONObject(mIMMessage.extra).optBoolean("is_ai");
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
    }

    /**
     * Subclasses override this to add their own actions to the defaults.
     */
    protected ArrayList<MsgLongClickAction> getLongClickActionArray() {
        return getDefault(mIMMessage);
    }

    /** Delete, revoke for own messages that were sent, and multi-select for messages that were sent. */
    protected ArrayList<MsgLongClickAction> getDefault(IMMessage imMessage) {
        ArrayList<MsgLongClickAction> actions = new ArrayList<>();
        actions.add(new MsgLongClickAction(ACTION_DELETE, R.drawable.wchat_icon_msg_long_click_delete));
        // An own message that was sent gets delete, revoke and, with a listener set, multi-select.
        // A received message that was sent gets delete and multi-select, and an own message that
        // failed gets delete only.
        if (imMessage != null && imMessage.message != null && imMessage.message.isSentBySelf && imMessage.message.isMsgSendSuccess()) {
            actions.add(new MsgLongClickAction(ACTION_REVOKE, R.drawable.wchat_icon_msg_long_click_revoke));
        }
        if (imMessage != null && imMessage.message != null && imMessage.message.isMsgSendSuccess() && mMoreActionListener != null) {
            actions.add(new MsgLongClickAction(ACTION_MULTI_SELECT, R.drawable.wchat_icon_msg_long_click_multiselect));
        }
        return actions;
    }

    /** Runs a default action (delete, revoke, multi-select); false when the action is not one of them. */
    protected boolean longClickSubAction(String action) {
        // With no bound message nothing runs, and even delete returns false.
        Message message = mIMMessage == null ? null : mIMMessage.message;
        if (message == null) return false;
        if (ACTION_DELETE.equals(action)) {
            chatVV.getWChatClient().getMessageManager(chatVV.getShopParams())
                    .deleteMsgByLocalIdAsync(chatVV.getOtherId(), chatVV.getOtherSource(), message.mLocalId, null);
            return true;
        }
        if (ACTION_REVOKE.equals(action)) {
            chatVV.getWChatClient().getMessageManager(chatVV.getShopParams()).revokeMessage(message, (code, text) -> {
                // A non-zero result code shows the returned text as a toast; success shows nothing
                // here.
                if (code != 0) ToastUtil.showToast(text);
            });
            return true;
        }
        if (ACTION_MULTI_SELECT.equals(action)) {
            if (mMoreActionListener != null) mMoreActionListener.onMultiSelect(message);
            return true;
        }
        // False tells an overriding subclass the action is not a default one.
        return false;
    }

    /** The long-press menu: one entry per action, above the pressed point. */
    protected void showLongClickMenu(View anchor) {
        ArrayList<MsgLongClickAction> actions = getLongClickActionArray();
        // No actions means no popup at all.
        if (actions == null || actions.isEmpty()) return;
        RecyclerView list = new RecyclerView(anchor.getContext());
        list.setLayoutManager(new LinearLayoutManager(anchor.getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setBackgroundResource(R.drawable.gmacs_bg_msg_pop);
        list.setAdapter(new IMMessagePopAdapter(anchor.getContext(), actions, new MessagePopClickListener() {
            @Override
            public void onItemClick(MsgLongClickAction action) {
                // The popup is closed before the action runs.
                mPopupWindow.dismiss();
                longClickSubAction(action.getAction());
            }
        }));
        // Focusable, so a touch outside or the back key closes it along with setOutsideTouchable.
        mPopupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        // showAsDropDown places the popup below the anchor's bottom-left corner, so subtracting
        // the height moves it up to the press. On a card 200 high pressed at (40, 50), the offsets
        // are 40 and -150, which puts the popup's top 50 below the card's top.
        mPopupWindow.showAsDropDown(anchor, (int) mTouchX, (int) mTouchY - anchor.getHeight());
    }

    /** This message's place in the chat list, or -1. */
    protected int getPosition() {
        if (chatVV == null || mIMMessage == null) return -1;
        // Linear scan comparing Message objects by reference, so a copy of the same message is not
        // found.
        for (int i = 0; i < chatVV.getCount(); i++) {
            if (chatVV.getItem(i).getMessage() == mIMMessage.message) return i;
        }
        return -1;
    }

    /** Contact cards already revealed, by message id, so a rebound card stays open. */
    protected static HashMap<Long, CardContactInfo> getDefaultContactExpandData() {
        // Every card gets the same map; entries stay until some caller removes them.
        return sDefaultContactExpandData;
    }

    /** Plays a video message in the device's player (its local file when there is one). */
    protected void launchMediaActivity(Intent intent, IMMessage imMessage) {
        // Anything but a video message is ignored.
        if (!(imMessage instanceof IMVideoMsg)) return;
        IMVideoMsg video = (IMVideoMsg) imMessage;
        // A local file goes to the player through the app's FileProvider with a read grant.
        Uri uri = !TextUtils.isEmpty(video.localUrl) && new File(video.localUrl).exists()
                ? FileProvider.getUriForFile(mContentView.getContext(), FileProviderUtil.getFileProviderAuthority(mContentView.getContext()), new File(video.localUrl))
                : Uri.parse(String.valueOf(video.url));
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Uses mContentView's context, so createIMView must have run.
        mContentView.getContext().startActivity(intent);
    }
}
