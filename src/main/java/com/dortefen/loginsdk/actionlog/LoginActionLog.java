package com.dortefen.loginsdk.actionlog;

import android.content.Context;

import com.dortefen.loginsdk.log.LOGGER;

/**
 * Page action log of the login screens (page, action, source). The host may take the lines over
 * through LoginConfig's action log; otherwise they go to the SDK's log.
 */
public final class LoginActionLog {

    public interface ActionInter {
        void writeActionLog(Context context, String page, String action, String source);
    }

    private static ActionInter actionInter;

    private LoginActionLog() {
    }

    public static void setLoginActionLog(ActionInter inter) {
        actionInter = inter;
    }

    public static void writeClientLog(Context context, String page, String action, String source) {
        if (actionInter != null) {
            actionInter.writeActionLog(context, page, action, source);
        } else {
            LOGGER.d("LoginActionLog", page + "/" + action + " source=" + source);
        }
    }
}
