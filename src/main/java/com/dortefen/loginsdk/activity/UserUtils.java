package com.dortefen.loginsdk.activity;

import android.text.InputFilter;

import java.util.regex.Pattern;

/**
 * Checks of user names and mobile numbers. A user name may hold letters, digits, Chinese
 * characters and _ - @ . ; the input filter drops blanks as they are typed.
 */
public final class UserUtils {
    private static final Pattern ILLEGAL = Pattern.compile("[^\\w\\u4e00-\\u9fa5@.\\-]");
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static final InputFilter filter = (source, start, end, dest, dstart, dend) -> {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (!Character.isWhitespace(source.charAt(i))) kept.append(source.charAt(i));
        }
        return kept.length() == end - start ? null : kept;
    };

    private UserUtils() {
    }

    public static boolean hasIllegalCode(String name) {
        return name != null && ILLEGAL.matcher(name).find();
    }

    public static boolean isMobileNum(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }
}
