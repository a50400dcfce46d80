/*
 * Fills an ActionHelpBean from the params. optString gives an empty string for an absent key, so
 * neither field comes back null.
 */
package com.dortefen.android.web.parse.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.beans.ActionHelpBean;

import org.json.JSONObject;

public class ActionHelpParser extends WebActionParser<ActionHelpBean> {
    @Override
    public ActionHelpBean parseWebjson(JSONObject json) {
        ActionHelpBean bean = new ActionHelpBean();
        bean.setActionname(json.optString("actionname"));
        bean.setCallback(json.optString("callback"));
        return bean;
    }
}
