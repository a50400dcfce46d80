/*
 * The back key and dismissWithAnimation lead to the same close path: play the out animation on the
 * window content if one is set, then dismiss and tell the callback. The callback may veto a back
 * press but not a direct call. Animations are read when show or a close runs, so setAnimations
 * must come before those calls to take effect.
 */
package com.dortefen.android.hybrid.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

/**
 * A dialog whose content slides in on show and slides out before it closes.
 */
public class TransitionDialog extends Dialog {
    private Animation animationIn;
    private Animation animationOut;
    private TransitionDialogCallback callback;

    public TransitionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setAnimations(Animation in, Animation out) {
        this.animationIn = in;
        this.animationOut = out;
    }

    public void setTransitionDialogCallback(TransitionDialogCallback callback) {
        this.callback = callback;
    }

    private View content() {
        return findViewById(android.R.id.content);
    }

    @Override
    public void show() {
        // The dialog is shown first so the content view exists when the in animation starts.
        super.show();
        if (animationIn != null) {
            content().startAnimation(animationIn);
        }
    }

    @Override
    public void onBackPressed() {
        if (callback != null && callback.onTransitionDialogBack()) {
            return;
        }
        dismissWithAnimation();
    }

    public void dismissWithAnimation() {
        // A dialog that is not showing is left alone, and the callback is not told.
        if (!isShowing()) {
            return;
        }
        if (animationOut == null) {
            closeNow();
            return;
        }
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                closeNow();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        content().startAnimation(animationOut);
    }

    private void closeNow() {
        // Only this path notifies the callback; a plain dismiss() call skips
        // onTransitionDialogClose.
        dismiss();
        if (callback != null) {
            callback.onTransitionDialogClose();
        }
    }

    public interface TransitionDialogCallback {
        /** Returns true when it consumed the back press. */
        boolean onTransitionDialogBack();

        void onTransitionDialogClose();
    }
}
