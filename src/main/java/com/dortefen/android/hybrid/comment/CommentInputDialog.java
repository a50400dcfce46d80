/*
 * Bottom-anchored dialog for typing a comment, configured from a CommentInputBean and reporting
 * its text through InputListener. setBean may run before onCreate, so it stores the bean and
 * bindViews re-applies it once the views exist. Text changes switch between a one-line box showing
 * the placeholder and a box of up to five lines, and enable the send button only for non-empty
 * text. An optional length filter shows a toast once each time input reaches the limit, tracked by
 * maxWarned, which each show resets.
 */
package com.dortefen.android.hybrid.comment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.widget.WubaInputEditText;
import com.dortefen.wmda.autobury.WmdaAgent;

public class CommentInputDialog extends Dialog implements DialogInterface.OnCancelListener,
        DialogInterface.OnShowListener,
        TextWatcher,
        View.OnClickListener {
    private Button sendButton;
    private WubaInputEditText editText;

    private InputMethodManager inputMethodManager;


    private InputListener listener;

    /**
     * Starts false, so the applySingleLine(true) call in bindViews takes effect on the first pass.
     */
    private boolean singleLine;

    private CommentInputBean bean;

    /**
     * Set once the limit toast has been shown, so repeated keystrokes at the limit toast only
     * once.
     */
    private boolean maxWarned;

    public CommentInputDialog(Context context) {
        super(context, R.style.HybridInputBoxDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // editText and inputMethodManager are assigned here through bindViews; dismiss and
        // setBean's view updates rely on them.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.hybrid_input_box_dialog, null, false);
        setContentView(contentView);
        bindViews(contentView);
        configureWindow();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnShowListener(this);
        setOnCancelListener(this);
    }

    private void configureWindow() {

        Window window = getWindow();
        if (window == null) {
            return;
        }

        // Zero decor padding plus full width and bottom gravity make the dialog sit flush along
        // the bottom edge of the screen.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams attrs = window.getAttributes();
        if (attrs != null) {
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attrs.gravity = Gravity.BOTTOM;
            window.setAttributes(attrs);
        }
    }

    private void bindViews(View root) {
        sendButton = root.findViewById(R.id.btn_send);
        editText = root.findViewById(R.id.edit_message);
        editText.addTextChangedListener(this);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Send from the keyboard acts like tapping the send button, but only with text;
                // the action is consumed either way, so empty text sends nothing.
                if (actionId == 4 /* EditorInfo.IME_ACTION_SEND */) {
                    if (editText.getText().length() > 0) {
                        onClick(sendButton);
                    }
                    return true;
                }
                return false;
            }
        });


        editText.setOnPressedBackListener(new WubaInputEditText.OnPressedBackListener() {
            @Override
            public boolean onPressedBack() {
                // Back from the edit field dismisses and reports a cancel with the current text,
                // but does not call onDismiss, unlike onClick and onCancel.
                dismiss();
                if (listener != null) {
                    listener.onCancelInput(editText.getText().toString());
                }

                // 这里一直返回 false
                return false;
            }
        });


        applySingleLine(true);

        sendButton.setOnClickListener(this);
        // Clicks on the root area outside the button take the cancel branch of onClick.
        root.setOnClickListener(this);

        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Applies a bean set before the views existed, e.g. by CommentInputCtrl.handleAction,
        // whose setBean call comes before show.
        if (bean != null) {
            setBean(bean);
        }
    }

    @Override
    public void dismiss() {
        // Hides the soft keyboard before the window goes away.
        editText.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);
        if (listener == null) {
            return;
        }
        String message = editText.getText().toString();

        // Any clicked view other than the send button counts as a cancel; both paths then ask the
        // listener to dismiss.
        if (view.getId() == R.id.btn_send) {
            listener.onSend(message);
        } else {
            listener.onCancelInput(message);
        }
        listener.onDismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs on every edit, including setText from setBean: empty text disables send and returns
        // to single-line mode, while typing the first character switches to multi-line.
        boolean disable = editable.length() == 0;
        sendButton.setEnabled(!disable);

        applySingleLine(disable);
    }

    private void applySingleLine(boolean singleLine) {
        // Hint, line mode and cursor change only when the mode actually flips.
        if (this.singleLine == singleLine) {
            return;
        }

        if (singleLine) {
            // multiline -> singleline
            editText.setHint(bean != null ? bean.getPlaceholder() : "");

            editText.setSingleLine(true);
            editText.setMaxLines(1);
            editText.setSelection(editText.getText().length());
            editText.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            editText.setHint("");

            editText.setSingleLine(false);
            editText.setMaxLines(5);
            editText.setSelection(editText.getText().length());
        }

        this.singleLine = singleLine;
        editText.setHorizontallyScrolling(false);
        // Re-set after each mode change so the keyboard keeps offering the send action that the
        // editor listener handles.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        maxWarned = false;
        // Focus and keyboard are requested 100 ms later, after the show callback returns.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                showKeyboard(editText);
            }
        }, 100);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Cancel through touch outside or the system cancel path reports the text, then lets the
        // listener dismiss.
        if (listener != null) {
            listener.onCancelInput(editText.getText().toString());
            listener.onDismiss();
        }
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    public void setBean(CommentInputBean bean) {
        this.bean = bean;

        // Before onCreate only the bean is stored; bindViews calls back here later.
        if (editText == null) {
            return;
        }

        // -1 means no limit; e.g. max_length "20" installs a 20-character filter, while "", "x" or
        // "0" clear all filters.
        int maxLength = -1;
        try {
            if (!TextUtils.isEmpty(bean.getMaxLength())) {
                maxLength = Integer.parseInt(bean.getMaxLength());
            }
        } catch (NumberFormatException e) {
            // skip
        }

        if (maxLength > 0) {
            applyMaxLength(bean, maxLength);
        } else {
            editText.setFilters(new InputFilter[0]);
        }

        editText.setHint(bean.getPlaceholder());
        // The length filter also runs on setText, so a longer value is cut, e.g. 25 characters
        // with limit 20 keep 20, which is why the cursor position is clamped below.
        editText.setText(bean.getValue());
        int start = 0;
        if (bean.getValue() != null) {
            start = bean.getValue().length();
        }
        editText.setSelection(Math.min(start, editText.getText().length()));
    }

    private void applyMaxLength(final CommentInputBean bean, final int maxLength) {
        final InputFilter.LengthFilter filter = new InputFilter.LengthFilter(maxLength) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Warns when inserting into text already at the limit, e.g. typing at 20 of 20; a
                // deletion at full length (empty source) re-arms the warning. The parent filter
                // still does the truncation.
                if (source.length() > 0 && dest.length() == maxLength && !maxWarned) {
                    maxWarned = true;
                    String maxMessage = bean.getMaxMessage();
                    if (TextUtils.isEmpty(maxMessage)) {
                        // Falls back to the app's default string when the bean has no message.
                        maxMessage = getContext().getResources().getString(R.string.hybrid_input_box_max_message);
                    }
                    Toast.makeText(getContext(), maxMessage, Toast.LENGTH_SHORT).show();
                } else if (source.length() == 0 && dest.length() == maxLength) {
                    maxWarned = false;
                }
                return super.filter(source, start, end, dest, dstart, dend);
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }


    private void showKeyboard(EditText editText) {
        // Both calls use SHOW_FORCED to bring up the keyboard for the focused field.
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

    /**
     * CommentInputCtrl implements this: onSend and onCancelInput carry the current text, and its
     * onDismiss closes the dialog.
     */
    public interface InputListener {
        void onDismiss();

        void onSend(String message);

        void onCancelInput(String message);
    }
}
