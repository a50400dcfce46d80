/*
 * Base for beans built from a parsed web action. Each bean keeps its action name, and subclasses
 * implement check() and help(), which callers reach through checkWebAction() and getHelp().
 * Subclasses validate their fields with judgeValueLegal, which returns null when a value passes
 * and otherwise a WebActionErr holding an error code and a readable message.
 */
package com.dortefen.android.web.parse;

import android.text.TextUtils;

import com.dortefen.android.web.parse.beans.BaseType;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Action 解析完成后对应的实例基类
 */
public abstract class ActionBean implements BaseType, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Action name this bean was parsed for, fixed at construction.
     */
    private final String action;

    public ActionBean(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    /**
     * Null and the empty string both count as missing, since TextUtils.isEmpty covers both;
     * returns null when the value is present.
     */
    private WebActionErr judgeValueNull(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return new WebActionErr(WebActionErr.VALUE_NULL, WebActionErr.valueNullErrMsg(key));
        } else {
            return null;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: presence, then type, then
     * membership in legalValues. The boolean type test ignores case but the membership test does
     * not, so "TRUE" with legal values {"true","false"} passes the type step and then fails with
     * VALUE_WRONG. The INT test accepts only unsigned digits, so "-1" fails and "007" passes, and
     * it puts no limit on length.
     */
    protected WebActionErr judgeValueLegal(String key, String value, WebActionErr.ValueType valueType, String... legalValues) {
        //judge null
        WebActionErr webActionErr = judgeValueNull(key, value);
        if (webActionErr != null) {
            return webActionErr;
        }

        //judge type
        if (valueType == WebActionErr.ValueType.BOOLEAN) {
            String valueLowerCase = value.toLowerCase();
            if (!valueLowerCase.equals("true") && !valueLowerCase.equals("false")) {
                return new WebActionErr(WebActionErr.VALUE_TYPE_ERR, "the value type of " + key + " must be boolean, cur value is" + value);
            }

        } else if (valueType == WebActionErr.ValueType.INT) {
            if (!value.matches("[0-9]+")) {
                return new WebActionErr(WebActionErr.VALUE_TYPE_ERR, "the value type of " + key + " must be int, cur value is" + value);
            }
        }

        //judge value
        if (legalValues != null && legalValues.length != 0) {
            // A null or empty legalValues list skips this step, so any value of the right type is
            // accepted.
            boolean legal = false;
            for (int i = 0; i < legalValues.length; i++) {
                if (value.equals(legalValues[i])) {
                    legal = true;
                    break;
                }
            }

            if (!legal) {
                webActionErr = new WebActionErr(WebActionErr.VALUE_WRONG, WebActionErr.valueWrongErrMsg(key, value, legalValues));
            }
        }

        return webActionErr;
    }

    /**
     * Same checks with UNLIMITED, which skips the type step.
     */
    protected WebActionErr judgeValueLegal(String key, String value, String... legalValues) {
        return judgeValueLegal(key, value, WebActionErr.ValueType.UNLIMITED, legalValues);
    }

    /**
     * Final, so every caller goes through this entry while subclasses supply only check().
     */
    public final WebActionErr checkWebAction() {
        return check();
    }

    protected abstract WebActionErr check();

    public String getHelp() {
        // Strips newline characters so the text fits on one line, e.g. "a\nb" becomes "ab".
        return help().replaceAll("\n", "");
    }

    public abstract String help();

    /**
     * Result of a failed check; errType holds one of the integer codes below.
     */
    public static class WebActionErr {
        public static final int VALUE_NULL = 1;
        public static final int VALUE_TYPE_ERR = 2;
        public static final int VALUE_WRONG = 3;
        public static final int PARSE_ERR = 4;
        public static final int PROTOCOL_DEAL_EXCEPTION = 5;

        public int errType;
        public String errMsg;

        public WebActionErr(int errType, String errMsg) {
            this.errType = errType;
            this.errMsg = errMsg;
        }

        public static String valueNullErrMsg(String key) {
            return "the value of " + key
                    + " is null, three reasons may cause this:\n1. your protocol doesn't include this key;\n2. the value of this key given by you is null;\n3. the key is wrong.";
        }

        public static String valueWrongErrMsg(String key, String value, String... legalValues) {
            return "the value of " + key + " is wrong, current value is " + value + " ,the correct value should be one of "
                    + Arrays.toString(legalValues);
        }

        public enum ValueType {
            INT, BOOLEAN, UNLIMITED
        }
    }
}
