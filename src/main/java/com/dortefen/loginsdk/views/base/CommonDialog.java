/*
 * Wraps a content view in a titleless dialog built through its nested builder; back presses go
 * first to an optional listener.
 */
package com.dortefen.loginsdk.views.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.dortefen.loginsdk.external.OnBackListener;

/**
 * A plain dialog around a content view; a back listener may consume the back press.
 */
public class CommonDialog extends Dialog {
    private OnBackListener backListener;

    public CommonDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setOnBackListener(OnBackListener listener) {
        backListener = listener;
    }

    @Override
    public void onBackPressed() {
        // A listener returning true consumes the press; with no listener, or false, the default
        // handling cancels the dialog if it is cancelable.
        if (backListener == null || !backListener.onBack()) {
            super.onBackPressed();
        }
    }

    public static class DialogBuilder {
        private final Activity activity;
        private View contentView;

        public DialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public DialogBuilder setContentView(View view) {
            contentView = view;
            return this;
        }

        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(activity);
            // Each create makes a new dialog around the same content view, and a view can have
            // only one parent at a time.
            dialog.setContentView(contentView);
            return dialog;
        }
    }
}
