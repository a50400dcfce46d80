package com.dortefen.wbpush.receiver;

import android.content.Context;

/**
 * Codes passed to WPushListener.onError. Codes 1 and 2 report a successful bind, as the app's
 * listener reads them.
 */
public class PushErrorHelper {

    public static final int BIND_USER_OK = 1;

    public static final int ERROR_CUSTOM_CONTENT = 3;

    private static final PushErrorHelper INSTANCE = new PushErrorHelper();

    public static PushErrorHelper getInstance() {
        return INSTANCE;
    }

    public String getErrorMessage(Context context, int code) {
        switch (code) {
            case BIND_USER_OK:
                return "bind user or unbind user success";
            case ERROR_CUSTOM_CONTENT:
                return "custom_content of the message is missing or is not JSON";
            default:
                return "push error " + code;
        }
    }
}
