/*
 * Turns the action's JSON payload into a GetClipboardBean that carries only the callback name, and
 * returns null for a null payload.
 */
package com.dortefen.android.hybrid.clipboard;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class ClipboardParser extends WebActionParser {

    @Override
    public ActionBean parseWebjson(JSONObject json) {
        return parseClipboardAction(json);
    }

    public GetClipboardBean parseClipboardAction(JSONObject json) {
        if (json == null) {
            return null;
        }
        GetClipboardBean bean = new GetClipboardBean();
        // A missing "callback" key yields "", which the controller's identifier pattern then
        // rejects.
        bean.callback = json.optString("callback", "");
        return bean;
    }
}
