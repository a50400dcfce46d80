/*
 * Builds a TitleBarToggleBean from the action JSON, copying only the keys that are present so that
 * absent keys keep the bean's defaults.
 */
package com.dortefen.android.hybrid.action.titlebar;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class TitleBarToggleParser extends WebActionParser {
    @Override
    public ActionBean parseWebjson(JSONObject jsonObject) {
        return parseToggle(jsonObject);
    }

    /**
     * Expects a non-null object.
     */
    public TitleBarToggleBean parseToggle(JSONObject jsonObject) {
        TitleBarToggleBean bean = new TitleBarToggleBean();
        if (jsonObject.has("cmd")) {
            bean.setCmd(jsonObject.optString("cmd", ""));
        }
        if (jsonObject.has("animation")) {
            bean.setAnimation(jsonObject.optString("animation", ""));
        }
        if (jsonObject.has("duration")) {
            bean.setDuration(jsonObject.optString("duration", ""));
        }
        if (jsonObject.has("contain_status_bar")) {
            // A value that is present but not a boolean falls back to true here, the same as the
            // bean default.
            bean.setContainStatusBar(jsonObject.optBoolean("contain_status_bar", true));
        }
        if (jsonObject.has("keep_through")) {
            // A value that is not a boolean falls back to false, the optBoolean default.
            bean.setKeepThrough(jsonObject.optBoolean("keep_through"));
        }
        return bean;
    }
}
