/*
 * A text watcher puts the clear mark in the end compound-drawable slot while the text is non-empty
 * and removes it when empty; the touch handler treats a release over that mark as a clear.
 * Clearing empties the text, which through the watcher also removes the mark, then hands the old
 * text to the listener.
 */
package com.dortefen.loginsdk.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * An input with a clear mark at its end while it holds text; tapping the mark empties it and
 * tells the listener what was cleared.
 */
public class LoginAutoClearEditView extends AppCompatEditText {
    private final Drawable clearMark;
    private OnClickClearListener clearListener;

    public interface OnClickClearListener {
        void onClick(String inputText);
    }

    public LoginAutoClearEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearMark = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        // Compound drawables are drawn at their own bounds, so the mark needs its 48 by 48 pixel
        // size set here.
        clearMark.setBounds(0, 0, 48, 48);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showClearMark(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setClearClickListener(OnClickClearListener listener) {
        clearListener = listener;
    }

    private void showClearMark(boolean show) {
        Drawable[] d = getCompoundDrawablesRelative();
        // Only the end slot changes; start, top and bottom drawables stay.
        setCompoundDrawablesRelative(d[0], d[1], show ? clearMark : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingEnd() - end.getBounds().width()) {
            // Captured before setText empties it, so the listener gets what was cleared.
            String cleared = String.valueOf(getText());
            setText("");
            if (clearListener != null) clearListener.onClick(cleared);
            // Consuming the release keeps the default handling, such as cursor placement, from
            // running.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
