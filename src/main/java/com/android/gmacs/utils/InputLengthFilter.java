/*
 * InputFilter that cuts inserted text to the room left under maxLength chars, toasting only when
 * no room remains.
 */
package com.android.gmacs.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class InputLengthFilter implements InputFilter{

    private final int maxLength;
    private String toastText = "超出最大输入限制";

    public InputLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left once the replaced range is removed: max 10, 8 chars present, inserting 5 gives
        // keep 2.
        int keep = maxLength - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            if (!TextUtils.isEmpty(toastText)) {
                ToastUtil.showToast(toastText);
            }
            return "";
        } else if (keep >= end - start) {
            return null; // keep original
        } else {
            keep += start;
            // 特殊符号都算作两个字符
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }

    public int getMax() {
        return maxLength;
    }
}
