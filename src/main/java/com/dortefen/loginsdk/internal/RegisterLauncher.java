/*
 * Turns a Request into the page it asks for and writes the SDK's result and cancel reports to the
 * debug log. launch reads the operate code to choose between a browser view of a URL and a login
 * page. A registration request is rewritten as a web request and launched again. The notify
 * methods are static, so presenters call them directly when a flow ends.
 */
package com.dortefen.loginsdk.internal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dortefen.loginsdk.activity.account.DialogLoginActivity;
import com.dortefen.loginsdk.activity.account.UserLoginBaseActivity;
import com.dortefen.loginsdk.activity.account.UserPhoneFragmentActivity;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.network.NetworkConfig;

/**
 * Opens the page of a request and reports the outcomes of the SDK's flows.
 */
public final class RegisterLauncher {
    private static final String TAG = "RegisterLauncher";

    private RegisterLauncher() {
    }

    /**
     * Web pages (22) open in the browser and registration (2) is the passport's web page; login
     * requests open the bottom dialog when built with setDialogLogin(true), the full login page
     * otherwise.
     */
    public static void launch(Activity activity, Request request) {
        if (activity == null || request == null) {
            return;
        }
        Intent intent;
        // The browser intent takes its address from the params entry web_jump_url, so a web
        // request must carry it.
        if (request.getOperate() == Request.JUMP_WEB) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getParams().getString("com.dortefen:loginsdk:web_jump_url")));
        } else if (request.getOperate() == Request.REGISTER) {
            // The passport's /register page is wrapped in a new JUMP_WEB request and sent back
            // through launch. The return keeps the original register request out of any intent.
            launch(activity, new Request.Builder().setOperate(Request.JUMP_WEB).setJumpLoginUrl(NetworkConfig.url("/register")).create());
            return;
        } else {
            boolean dialog = request.getParams().getBoolean("com.dortefen:loginsdk:is_dialog_login");
            // Any operate other than web and registration lands here and opens a login page.
            intent = new Intent(activity, dialog ? DialogLoginActivity.class : UserPhoneFragmentActivity.class);
        }
        // The page reads the request back from this extra; presenters get it through
        // UserLoginBaseActivity.getRequest.
        intent.putExtra(UserLoginBaseActivity.EXTRA_REQUEST, request);
        activity.startActivity(intent);
    }

    public static void notifyLoginResult(int code, boolean success, String msg, LoginSDKBean bean) {
        // Login results take the same path as other results.
        notifyResult(code, success, msg, bean);
    }

    public static void notifyResult(int code, boolean success, String msg, LoginSDKBean bean) {
        // Reporting a result writes one debug line holding the code, the flag, the message and the
        // bean.
        LOGGER.d(TAG, "result " + code + " success=" + success + " msg=" + msg + " " + bean);
    }

    public static void notifyLoginCancel(String msg, Request request) {
        LOGGER.d(TAG, "cancel " + msg + " " + request);
    }
}
