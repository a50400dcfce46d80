/*
 * Builds a GoBackBean from the action's JSON, with the back-to-root flag taken from
 * "is_backtoroot"; a null payload returns null.
 */
package com.dortefen.android.hybrid.goback;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class GoBackParser extends WebActionParser {

    @Override
    public ActionBean parseWebjson(JSONObject json) {
        return parseGoBackAction(json);
    }

    public GoBackBean parseGoBackAction(JSONObject json) {
        if (json == null) {
            return null;
        }
        GoBackBean resultBean = new GoBackBean();
        // optBoolean gives false when the key is missing or cannot be read as a boolean, so such
        // requests fall back to a plain back press.
        boolean isBackToRoot = json.optBoolean("is_backtoroot");
        resultBean.setBackToRoot(isBackToRoot);
        return resultBean;
    }
}
