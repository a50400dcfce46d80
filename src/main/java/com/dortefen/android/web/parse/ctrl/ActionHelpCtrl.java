/*
 * Answers a help request for another action. It finds the controller the web view registers for
 * the named action and has it parse a parameter object holding only that name into the action's
 * bean. It then sends the bean's help text back to the page through the request's callback.
 */
package com.dortefen.android.web.parse.ctrl;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.beans.ActionHelpBean;
import com.dortefen.android.web.parse.parsers.ActionHelpParser;
import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONObject;

public class ActionHelpCtrl extends ActionCtrl<ActionHelpBean> {
    private static final String LOGTAG = ActionHelpCtrl.class.getName();

    @Override
    public void dealActionBeforeDistrubute(ActionHelpBean action, WubaWebView wubaWebView) throws Exception {
        super.dealActionBeforeDistrubute(action, wubaWebView);

        String actionName = action.getActionname();
        String callback = action.getCallback();

        // A missing name or callback ends the request with only a log line, and nothing is sent to
        // the page.
        if (TextUtils.isEmpty(actionName)) {
            WebLogger.INSTANCE.d(LOGTAG, "actionName is null");
            return;
        }

        if (TextUtils.isEmpty(callback)) {
            WebLogger.INSTANCE.d(LOGTAG, "callback is null");
            return;
        }

        // The parameter object holds only the action name, which is enough for the target parser
        // to build a bean whose help() can be read.
        JSONObject paramsJson = new JSONObject();
        paramsJson.put("action", actionName);

        ActionCtrl ctrl = wubaWebView.matchActionCtrl(actionName);

        // An unknown or unsupported action is reported to the page as VALUE_WRONG.
        if (null == ctrl) {
            wubaWebView.sendWebActionErrMsg(actionName, ActionBean.WebActionErr.VALUE_WRONG, "the action value given by you is wrong, or the " + actionName + " action is not supported in current fragment");
            return;
        }
        ActionBean tmpAction = ctrl.parserInBackground(actionName, paramsJson);

        //return help string to front web page
        if (!TextUtils.isEmpty(tmpAction.help())) {
            // Emptiness is tested on the raw help() text, but the text sent comes from getHelp(),
            // with newlines removed.
            wubaWebView.sendWebActionHelpMsg(tmpAction.getHelp(), callback);

        } else {
            WebLogger.INSTANCE.d(LOGTAG, "help string is null");
        }
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return ActionHelpParser.class;
    }

    /**
     * Left empty because all the work is done in dealActionBeforeDistrubute.
     */
    @Override
    public void dealActionInUIThread(ActionHelpBean action, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack callBack) throws Exception {

    }
}
