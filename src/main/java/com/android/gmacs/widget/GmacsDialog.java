/*
 * Dialog of the IM kit, put together by its Builder. The Builder collects the mode, style, content
 * view or item listener, list texts, gravity and cancelable flag, and create turns them into a new
 * GmacsDialog. show, and setOnDismissListener, call create only when no dialog exists yet, so
 * setters called after that do not reach the dialog already shown. Calling create again replaces
 * the dialog the Builder holds. In list mode, a tap on an item passes it to the listener and then
 * dismisses the dialog.
 */
package com.android.gmacs.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Dialog of the IM kit: a list of choices (mode 1) or a given view (mode 5, a bottom sheet when
 * its gravity says so). Its window setters chain.
 */
public class GmacsDialog extends Dialog {
    public static final int MODE_LIST = 1, MODE_VIEW = 5;
    private View contentView;

    public GmacsDialog(Context context, int style) {
        super(context, style);
        // Dropping the title must be asked for before any content is set, which is why it is done
        // in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public View getContentView() {
        return contentView;
    }

    public GmacsDialog setLayout(int width, int height) {
        getWindow().setLayout(width, height);
        return this;
    }

    public GmacsDialog setWindowAnimations(int style) {
        getWindow().setWindowAnimations(style);
        return this;
    }

    public static class Builder {
        private final Context context;
        private final int mode, style;
        private View view;
        private AdapterView.OnItemClickListener itemClickListener;
        private String[] listTexts;
        private int gravity;
        /**
         * Cancelable unless set otherwise, so back and outside taps close the dialog.
         */
        private boolean cancelable = true;
        private GmacsDialog dialog;

        public Builder(Context context, int mode) {
            // Style 0 leaves the dialog with the default theme.
            this(context, mode, 0);
        }

        public Builder(Context context, int mode, int style) {
            this.context = context;
            this.mode = mode;
            this.style = style;
        }

        public Builder initDialog(View view) {
            this.view = view;
            return this;
        }

        public Builder initDialog(AdapterView.OnItemClickListener listener) {
            itemClickListener = listener;
            return this;
        }

        public Builder setListTexts(String[] texts) {
            listTexts = texts;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public GmacsDialog create() {
            dialog = new GmacsDialog(context, style);
            View content = view;
            // A view mode with no view given also falls back to a list, which is empty when no
            // texts are set.
            if (mode == MODE_LIST || content == null) {
                ListView list = new ListView(context);
                list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                        listTexts == null ? new String[0] : listTexts));
                // A choice closes the list (callers that only act on the choice rely on it).
                final GmacsDialog shown = dialog;
                list.setOnItemClickListener((parent, item, position, id) -> {
                    if (itemClickListener != null) itemClickListener.onItemClick(parent, item, position, id);
                    shown.dismiss();
                });
                content = list;
            }
            // Kept so getContentView can return the list that was built in its place as well as a
            // given view.
            dialog.contentView = content;
            dialog.setContentView(content);
            dialog.setCancelable(cancelable);
            // A gravity of 0 leaves the window's own gravity unchanged.
            if (gravity != 0) dialog.getWindow().setGravity(gravity);
            return dialog;
        }

        public GmacsDialog getDialog() {
            return dialog;
        }

        public View getContentView() {
            // Before create, this is the view passed to initDialog, which is null in list mode.
            return dialog == null ? view : dialog.contentView;
        }

        public void show() {
            // Creates only on the first call; later calls show the same dialog again.
            if (dialog == null) create();
            dialog.show();
        }

        public void dismiss() {
            if (dialog != null) dialog.dismiss();
        }

        public void cancel() {
            if (dialog != null) dialog.cancel();
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        public void setOnDismissListener(android.content.DialogInterface.OnDismissListener listener) {
            // Creates the dialog if needed, so this may be called before show.
            if (dialog == null) create();
            dialog.setOnDismissListener(listener);
        }
    }
}
