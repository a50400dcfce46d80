/*
 * Builds and shows an animated alert-style dialog. When shown, WubaDialog plays an enter animation
 * on the view with id dialog_layout. dismiss() starts an exit animation instead of closing at
 * once, and onAnimationEnd closes the window only when that exit animation finishes. The Builder
 * inflates the web_request_dialog layout, fills the title, buttons and content in that order, and
 * hands an optional OnBackListener to the dialog. Button taps and dismiss calls are ignored while
 * an animation on dialog_layout is still running.
 */
package com.dortefen.android.web.webview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.web.R;
import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.wmda.autobury.WmdaAgent;

public class WubaDialog extends Dialog implements Animation.AnimationListener {
    /**
     * Loaded only by the themed constructor, which is the one Builder.create uses; show and
     * dismiss depend on both animations.
     */
    Animation mAnimationIn;
    Animation mAnimationOut;
    private OnBackListener mBackListener;

    public void setBackListener(OnBackListener  mBackListener){
        this.mBackListener = mBackListener;
    }

    public WubaDialog(Context context) {
        super(context);
    }


    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncation: at density 1.5,
     * 15dp gives 22.5 + 0.5 = 23 px, and at density 3, 20dp gives 60 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public WubaDialog(Context context, int theme) {
        super(context, theme);
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so fields in a custom
        // content view stay in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mAnimationIn = AnimationUtils.loadAnimation(getContext(), R.anim.web_dialog_enter);
        // The dialog listens to both animations so that onAnimationEnd can pick out the exit
        // animation and finish the dismissal.
        mAnimationIn.setAnimationListener(this);
        mAnimationOut = AnimationUtils.loadAnimation(getContext(), R.anim.web_dialog_out);
        mAnimationOut.setAnimationListener(this);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onBackPressed() {
        // A listener returning true consumes the back press and keeps the dialog open. If it
        // returns false, or there is no listener, the press falls through to Dialog's default
        // handling.
        if(mBackListener != null && mBackListener.onBack()){
            return;
        }
        super.onBackPressed();
    }


    @Override
    public void show() {
        // super.show() must run first so the content view exists for findViewById. reset() lets
        // the same Animation object replay from its start on every show.
        super.show();
        mAnimationIn.reset();
        // When the window is showing, the enter animation starts now. Otherwise setAnimation only
        // attaches it, and it starts when the view is next drawn.
        if (isShowing()) {
            findViewById(R.id.dialog_layout).startAnimation(mAnimationIn);
        } else {
            findViewById(R.id.dialog_layout).setAnimation(mAnimationIn);
        }
    }

    @Override
    public void dismiss() {
        // A call made while the enter or exit animation is still running is dropped, so repeated
        // calls start the exit animation only once. The real close happens in onAnimationEnd.
        if (!animationIsEnd()) {
            return;
        }
        mAnimationOut.reset();
        findViewById(R.id.dialog_layout).startAnimation(mAnimationOut);
    }

    /**
     * Collects the title, message, button texts and listeners, content view and back listener.
     * create() turns them into a WubaDialog, inflating a fresh web_request_dialog layout on each
     * call.
     */
    public static class Builder {
        private Context                          context;
        private String                           title;
        private String                           message;
        /**
         * Takes priority over message in setupContent, and also switches the title text to 18sp.
         */
        private SpannableStringBuilder           messageStyle;
        private String                           positiveButtonText;
        private String                           negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private int                              posttiveButtonStyle;
        private View                             customView;

        /**
         * Used as the content only when neither message form is set; it takes priority over
         * customView.
         */
        private View mListViewPanel;
        private boolean                          hasTitleIcon;
        private int                              iconId;
        private int                              titleGravity;
        /**
         * Defaults to false, so clicks that reach the root layout do not close the dialog unless
         * setCloseOnTouchOutside(true) is called.
         */
        private boolean closeOnTouchOutside;
        private OnBackListener mBackListener;
        private LayoutInflater mInflater;

        public Builder(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
        }

        public Builder setCloseOnTouchOutside(boolean closeOnTouchOutside) {
            this.closeOnTouchOutside = closeOnTouchOutside;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setMessage(SpannableStringBuilder style) {
            this.messageStyle = style;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            // Defaults to a left-aligned title with hasIcon true and icon id 0.
            return setTitle(title, true);
        }

        public Builder setTitle(String title, boolean hasIcon) {
            return setTitle(title, Gravity.LEFT, hasIcon, 0);
        }

        public Builder setTitle(String title, int gravity, boolean hasIcon,
                                int iconId) {
            this.title = title;
            this.titleGravity = gravity;
            this.hasTitleIcon = hasIcon;
            this.iconId = iconId;
            return this;
        }

        public Builder setContentView(View v) {
            this.customView = v;
            return this;
        }

        public Builder setContentView(int layId) {
            // Inflated without a parent, so the root's layout attributes from the XML are dropped;
            // setupContent supplies its own params.
            this.customView = mInflater.inflate(layId, null);
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, int positiveButtonTextStyle, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.posttiveButtonStyle = positiveButtonTextStyle;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setOnBackListener(OnBackListener backListener){
            this.mBackListener = backListener;
            return this;
        }

        public WubaDialog create() {
            final WubaDialog dialog = new WubaDialog(context, R.style.WebRequestDialog);
            View layout = mInflater.inflate(R.layout.web_request_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    // Clicks on the root layout close the dialog only when closeOnTouchOutside was
                    // set, and dismiss() still waits for any running animation.
                    if (!closeOnTouchOutside) {
                        return;
                    }
                    dialog.dismiss();
                }
            });
            // Order matters here. setupTitle may hide topPanel, and setupContent reads that
            // visibility to decide whether to prefix the message with a newline. The result of
            // setupButtons is passed on to setBackground.
            setupTitle(layout);
            boolean hasButtons = setupButtons(dialog, layout);
            setupContent(layout);
            setBackground(layout, hasButtons);
            if(mBackListener != null){
                dialog.setBackListener(mBackListener);
            }
            dialog.setContentView(layout);
            return dialog;
        }

        private void setupTitle(View layout) {
            LinearLayout topPanel = (LinearLayout) layout
                    .findViewById(R.id.topPanel);
            TextView titleTv = (TextView) topPanel.findViewById(R.id.title);
            // Only CENTER_HORIZONTAL is acted on; it replaces the title's params with
            // RelativeLayout params centred in the parent. Any other gravity, including the
            // default LEFT, keeps the layout's own params.
            if (titleGravity == Gravity.CENTER_HORIZONTAL) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                titleTv.setLayoutParams(lp);
            }
            if (messageStyle != null) {
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            titleTv.setText(title);
            // A null or empty title hides the whole top panel, not just the text.
            if (TextUtils.isEmpty(title)) {
                topPanel.setVisibility(View.GONE);
            }
        }

        private boolean setupButtons(final Dialog dialog, final View layout) {
            boolean hasButtons = false;
            // True when at least one button text is set; with neither set, the button panel is
            // hidden and false is returned.
            if (positiveButtonText != null || negativeButtonText != null) {
                hasButtons = true;
            }
            if (!hasButtons) {
                layout.findViewById(R.id.buttonPanel).setVisibility(
                        View.GONE);
                return false;
            }

            // With exactly one button, both spacers are shown and the divider between the buttons
            // is hidden.
            if ((positiveButtonText != null && negativeButtonText == null)
                    || (positiveButtonText == null && negativeButtonText != null)) {
                layout.findViewById(R.id.rightSpacer).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.leftSpacer).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.dialog_btn_divider).setVisibility(
                        View.GONE);
            }

            if (positiveButtonText != null) {
                Button bt = (Button) layout.findViewById(R.id.positiveButton);
                bt.setText(positiveButtonText);
                // Without a listener, the button is shown but a click does nothing. The listener
                // runs only when dialog_layout has no animation or its animation has ended.
                // Nothing here dismisses the dialog, so the listener must close it itself. The
                // negative button follows the same rules.
                if (positiveButtonClickListener != null) {
                    bt.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            WmdaAgent.onViewClick(v);
                            Animation animation = layout.findViewById(R.id.dialog_layout).getAnimation();
                            if (animation == null || animation.hasEnded()) {
                                positiveButtonClickListener.onClick(dialog,
                                        BUTTON_POSITIVE);
                            }
                        }
                    });
                }

            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(
                        View.GONE);
            }
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    Button bt = (Button) layout
                            .findViewById(R.id.negativeButton);
                    bt.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            WmdaAgent.onViewClick(v);
                            Animation animation = layout.findViewById(R.id.dialog_layout).getAnimation();
                            if (animation == null || animation.hasEnded()) {
                                negativeButtonClickListener.onClick(dialog,
                                        BUTTON_NEGATIVE);
                            }
                        }

                    });
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            return hasButtons;
        }

        private void setupContent(View layout) {
            LinearLayout contentPanel = (LinearLayout) layout
                    .findViewById(R.id.contentPanel);
            // Content precedence runs as follows. A message fills the message view, with the
            // styled form winning over the plain one. Otherwise mListViewPanel, and after it
            // customView, replaces everything in contentPanel. When none is set, the layout's
            // default content stays.
            if (message != null || messageStyle != null) {
                TextView msgTv = (TextView) layout.findViewById(R.id.message);
                final LinearLayout topPanel = (LinearLayout) layout.findViewById(R.id.topPanel);
                if (messageStyle != null) {
                    msgTv.setText(messageStyle);
                    msgTv.setGravity(Gravity.LEFT);
                    msgTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else if (topPanel.getVisibility() == View.GONE) {
                    // When the title is hidden, a newline is put before the plain message, e.g.
                    // "Saved" becomes "\nSaved".
                    msgTv.setText("\n" + message);
                } else {
                    msgTv.setText(message);
                }
            } else if (mListViewPanel != null) {
                contentPanel.removeAllViews();
                contentPanel.addView(mListViewPanel,
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));

            } else if (customView != null) {
                contentPanel.removeAllViews();
                // Gives customView 20dp left and right padding and zero top and bottom padding,
                // replacing whatever padding it had; at density 2 that is 40 px per side.
                int padding = dip2px(context,20);
                customView.setPadding(padding,0,padding,0);
                contentPanel.addView(
                        customView,
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        private void setBackground(View layout, boolean hasButtons) {
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the end of the exit animation closes the window through Dialog.dismiss; the end of
        // the enter animation does nothing.
        if (animation == mAnimationOut) {
            WebLogger.INSTANCE.d("zzp", "onAnimationEnd.......");
            super.dismiss();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * True when dialog_layout has no animation or its animation has finished; dismiss() and the
     * button click handlers depend on this check.
     */
    public boolean animationIsEnd() {
        Animation animation = findViewById(R.id.dialog_layout)
                .getAnimation();
        return animation == null || animation.hasEnded();

    }

    /**
     * Implemented by callers that want to intercept the back key; onBackPressed shows how the
     * return value is used.
     */
    public interface OnBackListener{
        boolean onBack();
    }

}
