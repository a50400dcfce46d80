/*
 * Converts toast action JSON into a ToastBean, reading only the "msg" field.
 */
package com.dortefen.android.hybrid.action.toast;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ToastParser extends WebActionParser {

    @Override
    public ActionBean parseWebjson(JSONObject json) throws JSONException {
        return parseToast(json);
    }

    public ToastBean parseToast(JSONObject json) throws JSONException {
        // A null JSON object gives a null bean.
        if (json == null) {
            return null;
        }

        ToastBean bean = new ToastBean();

        // msg is read only when present. Otherwise the message stays null for ToastBean.check to
        // judge.
        if (json.has("msg")) {
            bean.setMessage(json.getString("msg"));
        }
        return bean;
    }

}
