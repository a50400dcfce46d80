/*
 * Renders a universal card (type 6) message: title, content, optional sub-text and picture, and up
 * to two buttons bound from the message's button items. Tapping the card body opens the card's
 * action URL in the in-app browser. Tapping a button either opens the button's own URL or, when it
 * has none, posts a set-state request that marks the button used. On each bind, updateButtonState
 * either disables the buttons at once from a cached state of "1" or fetches each item's state over
 * the network. Replies arrive in ButtonRequestCallback, which writes the state into the item and,
 * on the UI thread, disables the buttons only if this view still shows that item.
 */
package com.android.gmacs.chat.view.card;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gmacs.CustomerDefine;
import com.android.gmacs.R;
import com.android.gmacs.chat.view.MsgLongClickAction;
import com.android.gmacs.downloader.oneshot.RequestManager;
import com.android.gmacs.downloader.oneshot.networkutil.JsonRequest;
import com.android.gmacs.downloader.oneshot.networkutil.RequestCallback;
import com.android.gmacs.utils.ExecutorUtil;
import com.android.gmacs.utils.GmacsUiUtil;
import com.android.gmacs.utils.ImageUtil;
import com.android.gmacs.utils.ToastUtil;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMUniversalCard6Msg;
import com.common.gmacs.utils.GLog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 通用卡片6的ui
 * <p>
 * 点击整个卡片跳转到 mCardActionUrl
 * <p>
 * 最多显示两个button，对应 mCardButtonItems。button 的 url 不为空时点击跳转该 url，
 * 否则通过接口设置按钮状态，成功后灰掉按钮。
 * <p>
 * 显示时经 UniversalCard6GetButtonStateUrl 获取按钮状态，经 UniversalCard6SetButtonStateUrl 设置按钮状态。
 */
public class IMUniversalCard6MsgView extends IMMessageView {
    private TextView mainTitle;
    private TextView content;
    private TextView subText;
    private NetworkImageView imageView;
    private TextView button1;
    private TextView button2;
    // 按钮状态，本地定义:1为不可点击，0为可点击
    private static String BUTTON_STATE_UNABLE = "1";
    private static String BUTTON_STATE_ENABLE = "0";

    @Override
    public View initView(LayoutInflater inflater, ViewGroup parent, int parentWidth) {
        // The inflated root is also the card-body click target, and its width is forced to the
        // width the parent passes in.
        mContentView = inflater.inflate(R.layout.gmacs_universal_card6, parent, false);
        mContentView.setLayoutParams(new LinearLayout.LayoutParams(parentWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        mainTitle = mContentView.findViewById(R.id.tv_card_content_title);
        content = mContentView.findViewById(R.id.tv_card_content);
        subText = mContentView.findViewById(R.id.tv_card_sub_content);
        imageView = mContentView.findViewById(R.id.image_view);
        button1 = mContentView.findViewById(R.id.button1);
        button2 = mContentView.findViewById(R.id.button2);

        // A tap on a button that has its own click listener is handled by that button, so this
        // body listener covers taps on the rest of the card.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);

                if (mIMMessage instanceof IMUniversalCard6Msg) {
                    IMUniversalCard6Msg msg6 = (IMUniversalCard6Msg) mIMMessage;
                    Bundle extras = new Bundle();
                    extras.putString("extra_url", msg6.mCardActionUrl);
                    extras.putString("extra_title", msg6.mCardTitle);
                    GmacsUiUtil.startBrowserActivity(mContentView.getContext(), extras);
                }
            }
        });

        return mContentView;
    }

    @Override
    public void setDataForView(IMMessage msg) {
        // Let the base class bind first so mIMMessage points at msg before the button state
        // lookups read its message id.
        super.setDataForView(msg);
        IMUniversalCard6Msg msg6 = (IMUniversalCard6Msg) msg;
        mainTitle.setText(msg6.mCardTitle);
        content.setText(msg6.mCardContent);
        subText.setText(msg6.mCardSubContent);

        // Without sub-text the content may use the freed space: 3 lines instead of 2.
        if (TextUtils.isEmpty(msg6.mCardSubContent)) {
            content.setMaxLines(3);
        } else {
            content.setMaxLines(2);
        }

        // Only a null URL hides the picture; an empty string still shows the view and goes through
        // makeUpUrl, falling back to the default image on error.
        if (msg6.mCardPictureUrl == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setDefaultImageResId(R.drawable.wchat_universal_card_img_default)
                    .setErrorImageResId(R.drawable.wchat_universal_card_img_default)
                    .setImageUrl(ImageUtil.makeUpUrl(msg6.mCardPictureUrl, NetworkImageView.IMG_RESIZE, NetworkImageView.IMG_RESIZE));
        }

        // Clear the tags and texts first because this view is reused for other messages; a button
        // left with no item keeps a null tag, and onClick ignores it.
        button1.setTag(null);
        button1.setText(null);
        button2.setTag(null);
        button2.setText(null);
        if (msg6.mCardButtonItems != null) {
            // Only indices 0 and 1 are bound to button1 and button2; any later items are read but
            // get no view.
            for (int i = 0; i < msg6.mCardButtonItems.size() && i < 4; i++) {
                IMUniversalCard6Msg.CardButtonItem item = msg6.mCardButtonItems.get(i);
                if (i == 0) {
                    button1.setTag(item);
                    button1.setText(item.cardSubBtnTitle);
                    button1.setOnClickListener(this);
                } else if (i == 1) {
                    button2.setTag(item);
                    button2.setText(item.cardSubBtnTitle);
                    button2.setOnClickListener(this);
                }
            }
            // Runs only when there is a button list, so a card without buttons never sends state
            // requests.
            updateButtonState(msg6);
        }
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        if (object instanceof IMUniversalCard6Msg.CardButtonItem) {
            final IMUniversalCard6Msg.CardButtonItem item = (IMUniversalCard6Msg.CardButtonItem) object;
            if (item == null) {
                return;
            }
            // A button with no URL is a one-shot action: it asks the server to store state "1" for
            // it. When chatVV is null this branch is skipped and the browser opens with the empty
            // URL instead.
            if (TextUtils.isEmpty(item.cardSubBtnUrl) && chatVV != null) {
                setButtonState(item, chatVV.getSelfId(), mIMMessage.message.mMsgId, BUTTON_STATE_UNABLE);
            } else {
                Bundle extras = new Bundle();
                extras.putString("extra_url", item.cardSubBtnUrl);
                extras.putString("extra_title", item.cardSubBtnTitle);
                GmacsUiUtil.startBrowserActivity(mContentView.getContext(), extras);
            }
        }
    }

    /**
     * 更新按钮的状态
     */
    private void updateButtonState(IMUniversalCard6Msg msg6) {
        for (IMUniversalCard6Msg.CardButtonItem item : msg6.mCardButtonItems) {
            if (BUTTON_STATE_UNABLE.equals(item.cardSubBtnState)) {
                disableButton();
                break;
            } else if (chatVV != null) {
                getButtonState(item, chatVV.getSelfId(), mIMMessage.message.mMsgId);
            }
        }


    }


    /**
     * 设置按钮的状态
     *
     * @param value      0或1  0:可点击,1:不可点击
     */
    private void setButtonState(final IMUniversalCard6Msg.CardButtonItem buttonItem, String selfId, long msgId, String value) {
        String key = "WIM/" + selfId + "/" + msgId + "/" + buttonItem.cardSubBtnId;
        String url = CustomerDefine.UniversalCard6SetButtonStateUrl + key + "&value=" + value;
        JsonRequest request = new JsonRequest(0, url, "", new ButtonRequestCallback(this, true, buttonItem));
        RequestManager.getInstance().postRequest(request);

        GLog.d("IMUniversalCard6MsgView", "setButtonState url:" + url);
    }

    /**
     * 获取按钮的状态
     */
    private void getButtonState(final IMUniversalCard6Msg.CardButtonItem buttonItem, String selfId, long msgId) {
        String key = "WIM/" + selfId + "/" + msgId + "/" + buttonItem.cardSubBtnId;
        String url = CustomerDefine.UniversalCard6GetButtonStateUrl + key;
        JsonRequest request = new JsonRequest(0, url, "", new ButtonRequestCallback(this, false, buttonItem));
        RequestManager.getInstance().postRequest(request);

        GLog.d("IMUniversalCard6MsgView", "getButtonState url:" + url);
    }

    /**
     * 直接灰掉按钮
     */
    private void disableButton() {
        GLog.d("IMUniversalCard6MsgView", "disableButton");
        IMUniversalCard6Msg msg6 = (IMUniversalCard6Msg) mIMMessage;
        for (int i = 0; i < msg6.mCardButtonItems.size(); i++) {
            TextView button = null;
            if (i == 0) {
                button = button1;
            } else if (i == 1) {
                button = button2;
            }
            if (button != null) {
                button.setClickable(false);
            }
        }
    }

    /**
     * Compares by identity against the items of the message currently bound. A reply for a message
     * this reused view no longer shows returns false, so it cannot disable another card's buttons.
     */
    private boolean isShowing(IMUniversalCard6Msg.CardButtonItem item) {
        if (item == null || !(mIMMessage instanceof IMUniversalCard6Msg)
                || ((IMUniversalCard6Msg) mIMMessage).mCardButtonItems == null) {
            return false;
        }
        for (IMUniversalCard6Msg.CardButtonItem shown : ((IMUniversalCard6Msg) mIMMessage).mCardButtonItems) {
            if (shown == item) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected ArrayList<MsgLongClickAction> getLongClickActionArray() {
        ArrayList<MsgLongClickAction> actions = new ArrayList<>();
        actions.add(new MsgLongClickAction("删除", R.drawable.wchat_icon_msg_long_click_delete));
        actions.add(new MsgLongClickAction("撤回", R.drawable.wchat_icon_msg_long_click_revoke));
        actions.add(new MsgLongClickAction("多选", R.drawable.wchat_icon_msg_long_click_multiselect));
        return actions;
    }

    /**
     * Static, and it holds the view and the item only through weak references, so a pending
     * request keeps neither of them alive. If the view has been collected, a success reply is
     * dropped.
     */
    private static class ButtonRequestCallback extends RequestCallback {

        WeakReference<IMUniversalCard6MsgView> mCardView;
        // true表示设置状态，false表示获取状态
        boolean mIsSet;
        WeakReference<IMUniversalCard6Msg.CardButtonItem> mCardButtonItem;

        ButtonRequestCallback(IMUniversalCard6MsgView cardMsgView, boolean isSet,
                              IMUniversalCard6Msg.CardButtonItem cardButtonItem) {
            mCardView = new WeakReference<>(cardMsgView);
            mIsSet = isSet;
            mCardButtonItem = new WeakReference<>(cardButtonItem);
        }

        @Override
        public void onSuccessCallback(String result) {
            GLog.d("IMUniversalCard6MsgView", "onSuccessCallback result= " + result);
            final IMUniversalCard6MsgView view = mCardView.get();
            if (view != null) {
                if (mIsSet) {
                    // 如果是true表示设置状态成功了，灰掉按钮
                    if ("true".equals(result)) {
                        // The state is cached on the item itself, so a later re-bind of the same
                        // message sees "1" in updateButtonState and disables the buttons without a
                        // request.
                        mCardButtonItem.get().cardSubBtnState = BUTTON_STATE_UNABLE;
                        // The request callback may not be on the main thread, so view changes are
                        // posted to the UI thread. They are re-checked there with isShowing
                        // because the view may have been re-bound in the meantime.
                        ExecutorUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (view.isShowing(mCardButtonItem.get())) {
                                    view.disableButton();
                                }
                            }
                        });
                    }
                } else {
                    // 获取状态
                    mCardButtonItem.get().cardSubBtnState = result;
                    if (BUTTON_STATE_UNABLE.equals(result)) {
                        ExecutorUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (view.isShowing(mCardButtonItem.get())) {
                                    view.disableButton();
                                }
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onErrorCallback(String errorString) {
            GLog.d("IMUniversalCard6MsgView", "onErrorCallback result= " + errorString);
            // Both get and set failures show the raw error text to the user, and no state is
            // changed.
            ToastUtil.showToast(errorString);
        }
    }

}
