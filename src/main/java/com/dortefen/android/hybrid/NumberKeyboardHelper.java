/*
 * Turns a KeyboardView into an in-app numeric keypad for one EditText. attachEditText loads the
 * keypad layout, installs the key listener and suppresses the system soft keyboard. Each key press
 * edits the EditText's text at the cursor and reports text changes, cancel and done to an
 * OnInputActionListener. The dot or no-dot layout is chosen only inside applyKeyboard, so
 * setNumberWithDot must be called before attachEditText for its value to apply.
 */
package com.dortefen.android.hybrid;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Method;

public class NumberKeyboardHelper {


    private Context context;
    private boolean numberWithDot;
    /**
     * Resource id of the layout last set on the view; 0 until the first applyKeyboard.
     */
    private int keyboardResId;

    private KeyboardView keyboardView;
    private EditText editText;

    private OnInputActionListener listener;
    private InputMethodManager inputMethodManager;

    private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void onPress(int arg0) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {

            // Key presses are ignored until attachEditText has been called.
            if (editText == null) {
                return;
            }

            Editable editable = editText.getText();
            // Characters go in at the selection start; a selected range is not replaced.
            int start = editText.getSelectionStart();

            // Removes the one character before the cursor; nothing happens at position 0 or on
            // empty text.
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                if (editable != null && editable.length() > 0) {
                    if (start > 0) {
                        editable.delete(start - 1, start);
                        if (listener != null) {
                            listener.onTextChanged(editable.toString());
                        }
                    }
                }

            } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                if (listener != null) {
                    listener.onCancel();
                }

            } else if (primaryCode == Keyboard.KEYCODE_DONE) {
                if (listener != null) {
                    listener.onDone();
                }

            } else if(primaryCode == Keyboard.KEYCODE_MODE_CHANGE){
                //no input

            } else {

                // Any other code is inserted as the character with that code, e.g. 48 gives "0"
                // and 46 gives ".". The listener is told only if the length changed, so an
                // insertion refused by an input filter reports nothing.
                String beforeText = editable.toString();

                int editableLength = beforeText.length();

                editable.insert(start, Character.toString((char) primaryCode));

                String afterText = editable.toString();
                if (listener != null && afterText.length() != editableLength) {
                    listener.onTextChanged(editable.toString());
                }
            }
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };

    /**
     * The context must supply the input method service, which disableSystemKeyboard uses later.
     */
    public NumberKeyboardHelper(Context context, KeyboardView keyboardView) {
        this.context = context;
        this.keyboardView = keyboardView;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void attachEditText(EditText editText) {
        this.editText = editText;
        
        // The keypad is shown before the system keyboard is disabled and hidden for this field.
        applyKeyboard();
        disableSystemKeyboard();
    }

    /**
     * 禁止输入框弹出系统软键盘
     */
    public void disableSystemKeyboard() {

        // On API 11 and up, setShowSoftInputOnFocus(false) is found and called by reflection; if
        // that fails, the exception is only printed and the keyboard is still hidden below. Older
        // versions set TYPE_NULL instead.
        if (Build.VERSION.SDK_INT >= 11) {

            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(editText, false);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            editText.setInputType(InputType.TYPE_NULL);
        }

        // An EditText must be attached first, since this dereferences editText and throws
        // NullPointerException while it is null.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    /**
     * 应用自定义数字键盘
     */
    public void applyKeyboard() {

        int resId = this.numberWithDot ?
                R.xml.hybrid_keyboard_number_with_dot : R.xml.hybrid_keyboard_number;


        // Resource ids are non-zero, so the layout is reloaded on every call: before the first
        // load the stored id is 0, and afterwards the view already holds a keyboard.
        if ((keyboardView.getKeyboard() != null) || resId != keyboardResId) {
            Keyboard keyboardNumber = new Keyboard(context, resId);
            keyboardView.setKeyboard(keyboardNumber);
            keyboardResId = resId;
        }

        keyboardView.setEnabled(true);
        // Turns off the key preview popup.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setOnKeyboardActionListener(keyListener);
    }

    /**
     * 设置监听键盘变化的监听器
     *
     * @param listener OnInputActionListener
     */
    public void setListener(OnInputActionListener listener) {
        this.listener = listener;
    }

    /**
     * 设置是否带点的键盘
     *
     * @param color 是否带点
     */
    public void setNumberWithDot(boolean color) {
        // Takes effect only on the next applyKeyboard call.
        this.numberWithDot = color;
    }

    /**
     * 状态监听
     */
    public interface OnInputActionListener {
        /**
         * 取消事件
         */
        public void onCancel();

        /**
         * 输入完成事件
         */
        public void onDone();

        /**
         * 文本改变事件
         *
         * @param text
         */
        public void onTextChanged(String text);
    }

}
