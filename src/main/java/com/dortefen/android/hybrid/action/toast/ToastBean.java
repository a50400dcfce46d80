/*
 * Holds the parsed toast action's message text. check passes the message to judgeValueLegal under
 * the key "msg" and returns any error it reports, or null otherwise. help describes the expected
 * JSON.
 */
package com.dortefen.android.hybrid.action.toast;

import com.dortefen.android.web.parse.ActionBean;

public class ToastBean extends ActionBean {

    private String message;

    public ToastBean() {
        super("toast");
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected WebActionErr check() {
        WebActionErr actionErr = judgeValueLegal("msg", message);
        if (actionErr != null) {
            return actionErr;
        }
        return null;
    }

    @Override
    public String help() {

        return "调用native的toast显示提示" +
                "{\"action\":\"toast\",\"msg\":\"\"}" +
                "【msg】：toast的内容，必传,不能为空";

    }
}
