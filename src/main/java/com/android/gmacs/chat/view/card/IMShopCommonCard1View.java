package com.android.gmacs.chat.view.card;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.logic.BangBangLogic;
import com.android.gmacs.utils.GmacsUiUtil;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMShopCommonCard1Msg;
import com.common.gmacs.msg.data.IMShopCommonCard1Msg.ElementItem;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.message.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shop card built from the message's element list. Each element becomes a view, and group, buttons
 * and submits elements recurse into their childs.
 */
public class IMShopCommonCard1View extends IMMessageView {
    LinearLayout mAutoChangeView;
    Context mContext;
    IMShopCommonCard1Msg mShopCommonMsg;
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup viewGroup, int maxWidth) {
        if (isSentBySelf) {
            mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_kf_common_card_right, viewGroup, false);
        } else {
            mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_kf_common_card_left, viewGroup, false);
        }
        mContentView.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        mAutoChangeView = (LinearLayout)mContentView.findViewById(R.id.auto_change_view);
        // Kept so that createView, which has no parameters for it, can build child views.
        mContext = viewGroup.getContext();
        return  mContentView;
    }

    @Override
    public void setDataForView(IMMessage msg) {
        super.setDataForView(msg);
        mShopCommonMsg = (IMShopCommonCard1Msg)msg;

        // Views are reused across messages, so old elements must be cleared or they would pile up
        // on every rebind.
        mAutoChangeView.removeAllViews();

        // A null element list leaves the card empty.
        if (mShopCommonMsg.mElementList != null) {
            for (ElementItem item : mShopCommonMsg.mElementList) {
                View view = createView(item);
                mAutoChangeView.addView(view);
            }
        }
    }

    /**
     * Maps one element to a view. Only text, button and submit views get this as click listener
     * with the item as tag, which onClick reads back.
     */
    private View createView(ElementItem item) {
        View view;
        switch (item.type) {
            case "text":
                TextView textView = new TextView(mContext);
                view = textView;
                textView.setText(item.text);
                // Text that carries an action takes the button text colour, and text without one
                // is black.
                if (TextUtils.isEmpty(item.action)) {
                    textView.setTextColor(Color.BLACK);
                } else {
                    textView.setTextColor(mContext.getResources().getColor(R.color.shop_common_card_button_text));
                }

                // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being
                // scaled a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.shop_card1_text_size));
                textView.setGravity(Gravity.LEFT);
                // These paddings and margins are raw pixels, not dp.
                textView.setPadding(5, 5, 5, 5);

                view.setOnClickListener(this);
                view.setTag(item);

                break;
            case "button":
            case "submit":
                textView = new TextView(mContext);
                view = textView;
                textView.setText(item.text);
                textView.setTextColor(mContext.getResources().getColor(R.color.shop_common_card_button_text));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.shop_card1_button_size));
                textView.setBackgroundResource(R.drawable.shop_common_card_bt);
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);

                view.setOnClickListener(this);
                view.setTag(item);

                break;
            case "group":
                LinearLayout linearLayout = new LinearLayout(mContext);
                view = linearLayout;
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                // For a group, childs must be non-null here, since a for-each over null throws.
                for (ElementItem childItem : item.childs) {
                    linearLayout.addView(createView(childItem));
                }
                view.setPadding(5, 5, 5, 5);
                break;
            case "buttons":
                LinearLayout childLinearLayout = new LinearLayout(mContext);
                view = childLinearLayout;
                childLinearLayout.setPadding(5, 0, 5, 0);
                childLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

                int count = 0;
                for (ElementItem childItem : item.childs) {
                    // A buttons row shows at most two children. Any further children are dropped.
                    if (count >= 2) {
                        break;
                    }
                    LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    childLp.leftMargin = 5;
                    childLp.rightMargin = 5;
                    // The cast means every child of buttons must be a text, button or submit
                    // element. A nested container would throw ClassCastException.
                    TextView childView = (TextView) createView(childItem);
                    childView.setLayoutParams(childLp);
                    childLinearLayout.addView(childView);
                    count += 1;
                }
                view.setPadding(5, 5, 5, 10);
                break;
            case "submits":
                LinearLayout submits = new LinearLayout(mContext);
                view = submits;
                submits.setPadding(5, 0, 5, 0);
                submits.setOrientation(LinearLayout.HORIZONTAL);

                // Unlike buttons, a submits row keeps every child and sets no margins.
                for (ElementItem childItem : item.childs) {
                    submits.addView(createView(childItem));
                }
                view.setPadding(5, 5, 5, 5);
                break;
            default:
                // Unknown types still yield an empty View, so the element count and order are
                // kept.
                view = new View(mContext);
                view.setPadding(5, 5, 5, 5);
                break;
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (isSentBySelf) {
            //自己的信息不响应点击
            return ;
        }

        ElementItem item = (ElementItem) v.getTag();
        // Actions other than the three below do nothing.
        switch (item.action == null ? "" : item.action) {
            case "openURL":
                Bundle bundle = new Bundle();
                // actionData is the URL to open, and the element's text becomes the page title.
                bundle.putString("extra_url", item.actionData);
                bundle.putString("extra_title", item.text);
                GmacsUiUtil.startBrowserActivity(mContentView.getContext(), bundle);
                break;
            case "ajax":
                BangBangLogic logic = new BangBangLogic(chatVV.getWChatClient());
                // actionData and actionPostData are passed on unchanged with the chat's shop
                // params.
                logic.smartCardRequestSessionPost(chatVV.getShopParams(), item.actionData, item.actionPostData);
                break;
            case "sendMsg":
                IMTextMsg imTextMsg = new IMTextMsg();
                // Sends the element's own text as a new text message to the other party, with
                // qaLog carried in extra as JSON.
                imTextMsg.mMsg = item.text;

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("qaLog", item.qaLog);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If put fails, extra is still the serialized object, just without qaLog.
                imTextMsg.extra = jsonObject.toString();

                Message.MessageUserInfo userInfo = new Message.MessageUserInfo();
                userInfo.mDeviceId = "";
                userInfo.mUserId = chatVV.getOtherId();
                userInfo.mUserSource = chatVV.getOtherSource();
                chatVV.getWChatClient().getMessageManager(chatVV.getShopParams()).sendIMMsg(chatVV.getTalkType(), imTextMsg, "", userInfo, null, null);
                break;
        }
    }
}
