package com.dortefen.android.web.webview.internal;

import android.view.View;

/**
 * The view shown when a page fails; a tap on getErrView() retries.
 */
public abstract class WebErrorView {
    private final View view;
    private OnErrorClickListener onErrorClickListener;

    public WebErrorView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public abstract View getErrView();

    /** The button that opens the host's diagnose screen, or null. */
    public View getDignoseView() {
        return null;
    }

    public int getVisibility() {
        return view.getVisibility();
    }

    public void setVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    public OnErrorClickListener getOnErrorClickListener() {
        return onErrorClickListener;
    }

    public void setOnErrorClickListener(OnErrorClickListener listener) {
        this.onErrorClickListener = listener;
    }

    public interface OnErrorClickListener {
        /** Returns true when it handled the tap, so no retry follows. */
        boolean onClick(View v);
    }
}
