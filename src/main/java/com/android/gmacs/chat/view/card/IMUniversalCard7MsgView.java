/*
 * Renders a universal card (type 7) message with title, content, sub-text, picture and a single
 * button whose clickability follows the message's mCardBtnState. Tapping the button, or tapping
 * the card body when it has no action URL and the button is enabled, sends a grab-order request
 * through the business manager. A card with an action URL opens that URL in the in-app browser
 * instead. On success or on certain error codes the button is greyed, and the new state is written
 * into the message and saved. A successful grab that returns a creator id and source starts a new
 * chat with that creator.
 */
package com.android.gmacs.chat.view.card;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.gmacs.R;
import com.android.gmacs.chat.view.MsgLongClickAction;
import com.android.gmacs.utils.ExecutorUtil;
import com.android.gmacs.utils.GmacsUiUtil;
import com.android.gmacs.utils.ToastUtil;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.core.BusinessManager;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMUniversalCard7Msg;
import com.common.gmacs.utils.GLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IMUniversalCard7MsgView extends IMMessageView {
    private TextView mainTitle;
    private TextView contentText;
    private TextView subText;
    private NetworkImageView imageView;
    private TextView button;

    /**
     * Here "1" means clickable and "0" means not, which is the reverse of the card6 view's
     * encoding.
     */
    private String BtnStateEnable = "1";
    private String BtnStateUnable = "0";

    private ConstraintLayout cardContent;

    //--------/IMMessageView method block--------begin

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup parent, int parentWidth) {
        mContentView = inflater.inflate(R.layout.gmacs_universal_card7, parent, false);
        mContentView.setLayoutParams(new LinearLayout.LayoutParams(parentWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        mainTitle = (TextView) mContentView.findViewById(R.id.tv_card_content_title);
        contentText = (TextView) mContentView.findViewById(R.id.tv_card_content);
        subText = (TextView) mContentView.findViewById(R.id.tv_card_sub_content);
        imageView = (NetworkImageView) mContentView.findViewById(R.id.image_view);
        button = (TextView) mContentView.findViewById(R.id.button);

        // The body view, not the root, takes clicks, long presses and touches, using the
        // long-click and touch listeners held by IMMessageView.
        cardContent = (ConstraintLayout) mContentView.findViewById(R.id.card_content);
        cardContent.setOnClickListener(this);
        cardContent.setOnLongClickListener(longClickListener);
        cardContent.setOnTouchListener(onTouchListener);
        button.setOnClickListener(this);

        return mContentView;
    }

    @Override
    public void setDataForView(IMMessage msg) {
        super.setDataForView(msg);
        IMUniversalCard7Msg msg7 = (IMUniversalCard7Msg) msg;
        mainTitle.setText(msg7.mCardTitle);
        contentText.setText(msg7.mCardContent);
        subText.setText(msg7.mCardSubContent);
        imageView.setImageUrl(msg7.mCardPictureUrl);
        button.setText(msg7.mCardBtn);

        // Any state other than "1", including null, shows the card disabled. disableBtn(false)
        // only greys the view and does not rewrite the message.
        if (BtnStateEnable.equals(msg7.mCardBtnState)) {
            button.setClickable(true);
            button.setOnClickListener(this);
            button.setBackgroundResource(R.drawable.wchat_bg_rounded_button_activated);
        } else {
            disableBtn(false);
        }
    }

    @Override
    public void onClick(View v) {
        IMUniversalCard7Msg msg7 = (IMUniversalCard7Msg) mIMMessage;
        int id = v.getId();
        // A body tap with an action URL always opens the URL. Without a URL it falls back to
        // grabbing the order, but only while the state is "1".
        if (id == R.id.card_content) {
            if (TextUtils.isEmpty(msg7.mCardActionUrl)) {
                if (BtnStateEnable.equals(msg7.mCardBtnState)) {
                    grabOrder(msg7);
                }
            } else {
                Bundle extras = new Bundle();
                extras.putString("extra_url", msg7.mCardActionUrl);
                extras.putString("extra_title", msg7.mCardTitle);
                GmacsUiUtil.startBrowserActivity(mContentView.getContext(), extras);
            }
        } else if (id == R.id.button) {
            // There is no state check here; a disabled button is non-clickable, so its taps do not
            // reach this handler.
            grabOrder(msg7);
        }
    }

    @Override
    protected ArrayList<MsgLongClickAction> getLongClickActionArray() {
        ArrayList<MsgLongClickAction> actions = new ArrayList<>();
        actions.add(new MsgLongClickAction("删除", R.drawable.wchat_icon_msg_long_click_delete));
        return actions;
    }

    //--------IMMessageView method block--------end

    //--------/card7 private methods--------begin
    private void grabOrder(final IMUniversalCard7Msg msg7) {
        // The callback captures msg7 rather than reading mIMMessage, so its result is applied to
        // the message that was tapped even if the view is re-bound before the reply.
        chatVV.getWChatClient().getBusinessManager().grabIMOrder(msg7.mOrderId, new BusinessManager.GrabIMOrderCb() {
            @Override
            public void onGrabIMOrder(int errorCode, final String errorMessage, final String data) {

                GLog.d("IMUniversalCard7MsgView", "errorCode:" + errorCode + " errorMessage: data:" + data);

                if (errorCode == 0) {
                    // 抢单直接设置为不可点击
                    ToastUtil.showToast("抢单成功");
                    disableBtnFor(msg7);
                    String createId = null;
                    int createSource = 0;
                    // The reply is expected as {"data":{"creator_id":...,"creator_source":...}}.
                    // If parsing fails, createId stays null and createSource stays 0, so the "jump
                    // failed" toast below is shown instead of opening a chat.
                    try {
                        JSONObject itemData = new JSONObject(data).getJSONObject("data");
                        createId = itemData.getString("creator_id");
                        createSource = itemData.getInt("creator_source");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(createId) && createSource != 0) {
                        mMessageListener.onStartNewChat(createId, createSource);
                    } else {
                        ToastUtil.showToast("抢单成功，但跳转房间异常");
                    }
                } else {
                    // 40032 only shows the server message and leaves the button enabled. 40033 to
                    // 40035 also disable the button and save that state. Any other code shows a
                    // prefixed error toast.
                    if (errorCode == 40032) {
                        ToastUtil.showToast(errorMessage);

                    } else if (errorCode == 40033 || errorCode == 40034 || errorCode == 40035) {
                        disableBtnFor(msg7);
                        ToastUtil.showToast(errorMessage);
                    } else {
                        ToastUtil.showToast("抢单异常：" + errorMessage);
                    }
                }

            }
        });
    }

    /**
     * 置灰button，并更新界面
     *
     * @param isChangeData 是否同时更新消息中的按钮状态
     */
    private void disableBtn(final boolean isChangeData) {

        // Posted to the UI thread, so it is safe to call from request callbacks. When isChangeData
        // is true, it also writes "0" into the bound message and saves it through the message
        // manager.
        ExecutorUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                button.setBackgroundResource(R.drawable.gmacs_card6_button_bg_gray);
                button.setClickable(false);
                if (isChangeData) {
                    // 更新消息中的按钮状态
                    IMUniversalCard7Msg msg7 = (IMUniversalCard7Msg) mIMMessage;
                    msg7.mCardBtnState = BtnStateUnable;
                    chatVV.getWChatClient().getMessageManager().updateMessage(msg7.message, null);
                }
            }
        });
    }

    /**
     * 更新指定消息的按钮状态；仅当该消息仍绑定在此视图上时置灰button
     */
    private void disableBtnFor(final IMUniversalCard7Msg target) {
        // The stored state and the saved message always change. The button is greyed only if this
        // view still shows target, which keeps a reused view from greying a different card.
        ExecutorUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mIMMessage == target) {
                    button.setBackgroundResource(R.drawable.gmacs_card6_button_bg_gray);
                    button.setClickable(false);
                }
                target.mCardBtnState = BtnStateUnable;
                chatVV.getWChatClient().getMessageManager().updateMessage(target.message, null);
            }
        });
    }

    //--------card7 private methods--------end
}
