/*
 * The nested builder collects an activity and a content view; create builds the dialog, sets the
 * view and then pins its window to the bottom at full width with wrap-content height.
 */
package com.dortefen.loginsdk.views.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A full-width dialog at the bottom of the screen.
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Activity activity) {
        super(activity);
        // Requested in the constructor so it precedes setContentView in create, as Dialog
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class DialogBuilder {
        private final Activity activity;
        private View view;

        public DialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public DialogBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public BottomDialog create() {
            BottomDialog dialog = new BottomDialog(activity);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            // Without a window the placement is skipped and the dialog keeps its default position.
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }
    }
}
