/*
 * Turns the action's JSON into a CommentInputBean, copying placeholder, value, max_length,
 * max_message and callback as strings. A null object gives null, and absent keys leave fields
 * null.
 */
package com.dortefen.android.hybrid.comment;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentInputParser extends WebActionParser {

    @Override
    public ActionBean parseWebjson(JSONObject jsonObject) {
        return parseBean(jsonObject);
    }

    public CommentInputBean parseBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        CommentInputBean bean = new CommentInputBean();

        bean.setPlaceholder(getStringField(jsonObject, "placeholder"));
        bean.setValue(getStringField(jsonObject, "value"));
        bean.setMaxLength(getStringField(jsonObject, "max_length"));
        bean.setMaxMessage(getStringField(jsonObject, "max_message"));
        bean.setCallback(getStringField(jsonObject, "callback"));

        return bean;
    }

    /**
     * Returns null for an absent key, and also logs and returns null if getString throws, so one
     * bad field never aborts the bean.
     */
    private String getStringField(JSONObject jsonObject, String key) {
        if (jsonObject.has(key)) {
            try {
                return jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
