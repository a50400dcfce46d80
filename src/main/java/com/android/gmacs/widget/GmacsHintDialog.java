/*
 * A full-screen modal prompt with an optional title, a text message, a hint-bearing input field, a
 * slot for a custom view, and up to two buttons. The constructors only store the message and
 * button mode. onCreate inflates the layout, looks up every view and then applies those stored
 * values. Every setter below uses views assigned in onCreate, so it must run after the dialog has
 * been created, for example after show(). The cancel button dismisses the dialog unless
 * setCancelListener replaces its listener.
 */
package com.android.gmacs.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * GmacsHintDialog 提示对话框，其内部有两个按钮，“确定”和“返回”
 */
public class GmacsHintDialog extends Dialog {

    public enum ButtonMode {
        /** 只显示左边的按钮 **/
        ONLY_LEFT,
        /** 只显示右边的按钮 **/
        ONLY_RIGHT,
        /** 左右两个按钮都显示 **/
        ALL
    }

    /**
     * 如果在构造方法中传递mMsg和mButtonMode参数，是直接显示mMsg，但是如果onCreate方法没有执行的话控件mMsgTv对象就是null，
     * 此时调用mMsgTv.setText()就会出现异常，所以需要把mMsg和mButtonMode设置为全局变量，然后在onCreate方法中对控件进行初始化
     **/
    private String mMsg;
    /**
     * Null when the one-argument constructor is used; onCreate then leaves button visibility as
     * the layout defines it.
     */
    private ButtonMode mButtonMode;

    private Button mBtnCancel;
    private Button mBtnConfirm;
    private EditText mEtMsg;
    private TextView mTvMsg;
    private TextView mTvTitle;
    private ViewGroup mCustomLayout;
    private RelativeLayout mMsgLayout;
    private View mViewMiddle;
    private Context mContext;

    public GmacsHintDialog(Context context) {
        super(context, R.style.publish_btn_dialog);
        mContext = context;
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        setOwnerActivity((Activity)context);
    }

    private View.OnClickListener mCancelListener;

    public GmacsHintDialog(Context context, ButtonMode buttonMode, String msg) {
        super(context, R.style.publish_btn_dialog);
        mMsg = msg;
        mButtonMode = buttonMode;
        mContext = context;
        setOwnerActivity((Activity)context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above has to run before setContentView, since Android rejects
        // feature requests once content is set.
        setContentView(R.layout.gmacs_hint_dialog_layout);
        // dialog的背景设置成半透明
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
        // Stretching the window to match the parent lets the translucent background cover the
        // whole screen behind the dialog content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 在dialog外点击不关闭
        setCanceledOnTouchOutside(false);
        mEtMsg = (EditText) findViewById(R.id.et_gmacs_hint_msg);
        mTvMsg = (TextView) findViewById(R.id.tv_gmacs_hint_msg);
        mTvTitle = (TextView) findViewById(R.id.tv_gmacs_hint_title);
        mBtnCancel = (Button) findViewById(R.id.btn_gmacs_hint_cancel);
        mBtnConfirm = (Button) findViewById(R.id.btn_gmacs_hint_confirm);
        mViewMiddle = (View) findViewById(R.id.gmacs_hint_middle_line);


        mMsgLayout = (RelativeLayout) findViewById(R.id.rl_gmacs__hint_msg_layout);
        mCustomLayout = (ViewGroup)findViewById(R.id.ll_gmacs_hint_custom_view);

        // A null or empty message leaves whatever text the layout itself provides.
        if (!TextUtils.isEmpty(mMsg)) {
            mTvMsg.setText(mMsg);
        }
        if (null != mButtonMode) {
            setBtnMode(mButtonMode);
        }
        // Installs the default dismiss-on-cancel behaviour; a later setCancelListener call
        // overwrites it.
        addListener();
    }

    private void addListener() {
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                dismiss();
            }
        });
    }

    /**
     * ONLY_LEFT keeps only cancel and ONLY_RIGHT keeps only confirm, both hiding the divider. Any
     * other value, including ALL, shows both buttons and the divider between them.
     */
    public void setBtnMode(ButtonMode buttonMode) {
        if (buttonMode == ButtonMode.ONLY_LEFT) {
            mBtnCancel.setVisibility(View.VISIBLE);
            mBtnConfirm.setVisibility(View.GONE);
            mViewMiddle.setVisibility(View.GONE);
        } else if (buttonMode == ButtonMode.ONLY_RIGHT) {
            mBtnCancel.setVisibility(View.GONE);
            mBtnConfirm.setVisibility(View.VISIBLE);
            mViewMiddle.setVisibility(View.GONE);
        } else {
            mBtnCancel.setVisibility(View.VISIBLE);
            mBtnConfirm.setVisibility(View.VISIBLE);
            mViewMiddle.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String str) {
        setTitle(str, null);
    }

    /**
     * An empty or null string changes nothing, and it never hides a title that is already visible.
     * A null color keeps the current text color.
     */
    public void setTitle(String str, Color titleColor) {
        if (!TextUtils.isEmpty(str)) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(str);
            if (titleColor != null) {
                mTvTitle.setTextColor(titleColor.toArgb());
            }
        }
    }

    public void setTextMsg(String str) {
        setTextMsg(str, null);
    }

    /**
     * Behaves like setTitle, but for the message text view.
     */
    public void setTextMsg(String str, Color msgColor) {
        if (!TextUtils.isEmpty(str)) {
            mTvMsg.setVisibility(View.VISIBLE);
            mTvMsg.setText(str);
            if (msgColor != null) {
                mTvMsg.setTextColor(msgColor.toArgb());
            }
        }
    }

    public void setHintText(String str) {
        setHintText(str, null);
    }

    /**
     * Reveals the input field only when hint text is given, so the field stays hidden unless this
     * is called with a non-empty string.
     */
    public void setHintText(String str, Color hintColor) {
        if (!TextUtils.isEmpty(str)) {
            mEtMsg.setVisibility(View.VISIBLE);
            mEtMsg.setHint(str);
            if (hintColor != null) {
                mEtMsg.setHintTextColor(hintColor.toArgb());
            }
        }
    }

    /**
     * Returns what the user typed, or an empty string if nothing was entered.
     */
    public String getEditMsg() {
        return mEtMsg.getText().toString();
    }

    /**
     * 用自定义的view替换消息区域
     */
    public void setCostomLayout(View view) {
        // Each call appends another child rather than replacing the previous one. The message area
        // is hidden so that the custom view takes its place.
        if (view != null) {
            mCustomLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mCustomLayout.setVisibility(View.VISIBLE);
            mMsgLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null listener dismisses the dialog immediately instead of clearing the listener. A
     * non-null listener replaces the default dismiss, so it must call dismiss() itself if the
     * dialog should close.
     */
    public void setCancelListener(View.OnClickListener cancelListener) {
        if (cancelListener != null) {
            mBtnCancel.setOnClickListener(cancelListener);
        } else {
            dismiss();
        }
    }

    /**
     * Same rules as setCancelListener, applied to the confirm button. The confirm button has no
     * listener until this is called.
     */
    public void setConfirmListener(View.OnClickListener cancelListener) {
        if (cancelListener != null) {
            mBtnConfirm.setOnClickListener(cancelListener);
        } else {
            dismiss();
        }
    }
}
