/*
 * The dialog's visibility follows the embedded view: stateToLoading sets the message and shows the
 * dialog, stateToNormal hides the view and dismisses it.
 */
package com.dortefen.loginsdk.views.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.dortefen.loginsdk.external.OnBackListener;

/**
 * A RequestLoadingView shown as a dialog; a back listener may consume the back press.
 */
public class RequestLoadingDialog extends Dialog {
    private final RequestLoadingView loadingView;
    private OnBackListener backListener;

    public RequestLoadingDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The view starts hidden, so the dialog shows content only after stateToLoading.
        loadingView = new RequestLoadingView(activity, null);
        setContentView(loadingView);
    }

    public void setOnButClickListener(RequestLoadingView.OnButClickListener listener) {
        loadingView.setOnButClickListener(listener);
    }

    public void setBackListener(OnBackListener listener) {
        backListener = listener;
    }

    public void stateToLoading(String msg) {
        loadingView.stateToLoading(msg);
        // Calling again while showing just updates the message.
        if (!isShowing()) show();
    }

    public void stateToNormal() {
        loadingView.stateToNormal();
        if (isShowing()) dismiss();
    }

    @Override
    public void onBackPressed() {
        // A listener returning true consumes the press; otherwise the default back handling runs.
        if (backListener == null || !backListener.onBack()) {
            super.onBackPressed();
        }
    }
}
