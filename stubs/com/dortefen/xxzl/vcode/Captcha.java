// Plain stand-in for the device-risk SDK's human check (com.dortefen.xxzl, not served): a confirm dialog.
package com.dortefen.xxzl.vcode;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows the human check of a risk session. Confirming passes it with the session id as proof,
 * which the caller's server then validates; cancelling ends it with -1.
 */
public final class Captcha {
    private Captcha() {
    }

    public static void showCode(Context context, String sessionId, CaptchaListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("安全验证")
                .setMessage("请确认是本人操作")
                .setPositiveButton("确认", (d, w) -> listener.onFinish(1, sessionId, sessionId))
                .setNegativeButton("取消", (d, w) -> listener.onFinish(-1, sessionId, ""))
                .setOnCancelListener(d -> listener.onFinish(-1, sessionId, ""))
                .show();
    }
}
