/*
 * Starts the screen that matches a scan outcome. The caller passes an intent that already carries
 * its extras, plus one of the five request codes. This method points the intent at the target
 * screen and launches it from the given context. The contact, QR-result and chat targets are
 * looked up by class name at run time, so a missing class is only printed and nothing starts.
 */
package com.android.gmacs.zxing.utils;

import android.content.Context;
import android.content.Intent;

import com.android.gmacs.activity.WChatInviteDetailActivity;
import com.android.gmacs.utils.GmacsUiUtil;

public class DecodeStartUtils {


    /**
     * Request codes chosen by IntentJumpUtil; the -1 it sends on failure matches no branch below
     * and starts nothing.
     */
    public static final int START_CONTACT_CODE = 1001;
    public static final int START_URL_CODE = 1002;
    public static final int START_SHOW_RESULT_CODE = 1003;
    public static final int START_INVITE_CODE = 1004;
    public static final int START_CHAT_CODE = 1005;

    /**
     * A null intent returns at once. The URL case keeps the intent's own VIEW action and data, so
     * the system picks the handler.
     */
    public static void decodeStart(Context context, Intent intent, int from) {
        if (intent == null) {
            return;
        }
        try {
            if (from == START_CONTACT_CODE) {
                intent.setClass(context, Class.forName(GmacsUiUtil.getContactDetailActivityClassName()));
                context.startActivity(intent);
            } else if (from == START_URL_CODE) {
                context.startActivity(intent);
            } else if (from == START_SHOW_RESULT_CODE) {
                intent.setClass(context, Class.forName(GmacsUiUtil.getQRCodeResultActivityClassName()));
                context.startActivity(intent);
            } else if (from == START_INVITE_CODE) {
                intent.setClass(context, WChatInviteDetailActivity.class);
                context.startActivity(intent);
            } else if (from == START_CHAT_CODE) {
                intent.setClass(context, Class.forName(GmacsUiUtil.getChatClassName()));
                context.startActivity(intent);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
