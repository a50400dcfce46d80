/*
 * Action bean for a custom-scheme link, which CustomActionCtrl opens. Its only field is the url,
 * read from the action's JSON.
 */
package com.dortefen.android.hybrid.action.custom;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

/**
 * A custom-scheme link of the page (call-app-method://, openanjuke://, wvjbscheme://), which the
 * chrome client turns into this action.
 */
public class CustomAction extends ActionBean {
    public static String actionName = "ajk_scheme_action";

    String url;

    public CustomAction() {
        super(actionName);
    }

    @Override
    protected WebActionErr check() {
        // Asks the base class to judge whether the url is legal.
        return judgeValueLegal("url", url);
    }

    @Override
    public String help() {
        return "{\"url\":\"\"}";
    }

    public static class Parser extends WebActionParser<CustomAction> {
        @Override
        public CustomAction parseWebjson(JSONObject json) {
            CustomAction action = new CustomAction();
            // optString gives an empty string when the JSON has no url.
            action.url = json.optString("url");
            return action;
        }
    }
}
