/*
 * Turns the web side's JSON into a SysKeyboardBean by reading "trigger_state" as an integer. It
 * returns null only when the JSON itself is null.
 */
package com.dortefen.android.hybrid.keyboard;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public final class SysKeyboardParser extends WebActionParser {
    @Override
    public ActionBean parseWebjson(JSONObject webJson) {
        return parseBean(webJson);
    }

    public SysKeyboardBean parseBean(JSONObject webJson) {
        if (webJson == null) {
            return null;
        }
        SysKeyboardBean sysKeyboardBean = new SysKeyboardBean();
        // optInt yields 0 when the key is missing or not numeric, and the controller ignores 0.
        sysKeyboardBean.setTriggerState(webJson.optInt("trigger_state"));
        return sysKeyboardBean;
    }

}
