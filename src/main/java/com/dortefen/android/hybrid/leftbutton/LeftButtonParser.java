/*
 * Builds a LeftButtonBean from the web JSON's optional "back" and "close" objects. Any object that
 * is missing keeps the bean's defaults. A null JSON yields null.
 */
package com.dortefen.android.hybrid.leftbutton;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class LeftButtonParser extends WebActionParser {

    @Override
    public ActionBean parseWebjson(JSONObject webJson) {
        return parseBean(webJson);
    }

    public LeftButtonBean parseBean(JSONObject webJson) {
        if (webJson == null) {
            return null;
        }
        LeftButtonBean b = new LeftButtonBean();

        JSONObject back = webJson.optJSONObject("back");

        if (back != null) {
            // A missing status counts as "show", and only the exact string "hide" hides the
            // button.
            String status = back.optString("status", "show");
            b.backButton.visible = !"hide".equals(status);
            // With no "deviceback" key, the device back key follows visibility: hiding the button
            // also disables the key. When the key is present, only "disable" turns it off.
            if (back.has("deviceback")) {
                String deviceBackStatus = back.optString("deviceback", "enable");
                b.backButton.deviceBackEnabled = !"disable".equals(deviceBackStatus);
            } else {
                b.backButton.deviceBackEnabled = b.backButton.visible;
            }
            b.backButton.callbackName = back.optString("callback", null);
        }

        JSONObject close = webJson.optJSONObject("close");

        if (close != null) {
            // The close button is hidden unless status is exactly "show". This is the reverse
            // default of the back button.
            String status = close.optString("status", "hide");
            b.closeButton.visible = "show".equals(status);
            b.closeButton.text = close.optString("txt", "关闭");
            // An empty "txt" falls back to the default label, so the button never shows blank
            // text.
            if (TextUtils.isEmpty(b.closeButton.text)) {
                b.closeButton.text = "关闭";
            }
            b.closeButton.callbackName = close.optString("callback", null);
        }

        return b;
    }

}
