// Working replacement for the IM SDK's string helpers (com.common.gmacs, not served).
package com.common.gmacs.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtil {
    private static final Pattern URL = Pattern.compile("(https?://|www\\.)[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]");
    private static final Pattern PHONE = Pattern.compile("\\d{3,4}-?\\d{7,8}|1\\d{10}");
    private static final Pattern NUMBER = Pattern.compile("[0-9-]+");

    public static Pattern getUrlPattern() {
        return URL;
    }

    public static Pattern getPhonePattern() {
        return PHONE;
    }

    public static Pattern getNumberPattern() {
        return NUMBER;
    }

    public static String secondsToClockTime(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String MD5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Start indexes of every occurrence of key in text, or null when there is none. */
    public static int[] getAllIndex(String text, String key) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) return null;
        List<Integer> found = new ArrayList<>();
        String t = text.toLowerCase(Locale.ROOT), k = key.toLowerCase(Locale.ROOT);
        for (int i = t.indexOf(k); i >= 0; i = t.indexOf(k, i + 1)) found.add(i);
        if (found.isEmpty()) return null;
        int[] res = new int[found.size()];
        for (int i = 0; i < res.length; i++) res[i] = found.get(i);
        return res;
    }

    /** The upper-case first letter for sorting, "#" when it is not a Latin letter. */
    public static String getFirstLetter(String s) {
        if (TextUtils.isEmpty(s)) return "#";
        char c = Character.toUpperCase(s.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
