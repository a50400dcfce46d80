package com.dortefen.android.hybrid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that reports the back key pressed while its keyboard is up.
 */
public class WubaInputEditText extends EditText {
    private OnPressedBackListener onPressedBackListener;

    public WubaInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPressedBackListener(OnPressedBackListener listener) {
        this.onPressedBackListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && onPressedBackListener != null && onPressedBackListener.onPressedBack()) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnPressedBackListener {
        /** Returns true when it consumed the back key. */
        boolean onPressedBack();
    }
}
