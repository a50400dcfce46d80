/*
 * Returns entries of the web view's local info map to the page through the action's callback. It
 * sends the whole map as a JSON object when no key is given, and otherwise only the value stored
 * under that key.
 */
package com.dortefen.android.web.parse.ctrl;

import android.text.TextUtils;

import com.dortefen.android.web.parse.beans.GetCookieBean;
import com.dortefen.android.web.parse.parsers.GetCookieParser;
import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.android.web.webview.WubaWebView;

import java.util.Map;

import org.json.JSONObject;

public class GetCookieCtrl extends ActionCtrl<GetCookieBean> {
    private static final String LOGTAG = GetCookieCtrl.class.getName();

    @Override
    public void dealActionBeforeDistrubute(GetCookieBean action, WubaWebView wubaWebView) throws Exception {
        super.dealActionBeforeDistrubute(action, wubaWebView);
        String key = action.getKey();
        String callback = action.getCallback();

        // Without a callback there is nowhere to send the result, so the request is dropped after
        // logging.
        if (TextUtils.isEmpty(callback)) {
            WebLogger.INSTANCE.d(LOGTAG, "callback is null");
            return;
        }

        Map<String, String> localInfoMap = wubaWebView.getLocalInfo();

        if (TextUtils.isEmpty(key)) {
            // return all as json format
            wubaWebView.sendLocalInfoMsg(new JSONObject(localInfoMap).toString(), callback);

        } else {
            // A missing key and a key with a null or empty value both send "", so the page cannot
            // tell them apart.
            if (localInfoMap.containsKey(key)) {
                String value = localInfoMap.get(key);
                wubaWebView.sendLocalInfoMsg(TextUtils.isEmpty(value) ? "" : value, callback);

            } else {
                wubaWebView.sendLocalInfoMsg("", callback);
            }
        }
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return GetCookieParser.class;
    }

    /**
     * Left empty because the reply is already sent before distribution.
     */
    @Override
    public void dealActionInUIThread(GetCookieBean action, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack callBack) throws Exception {

    }
}
