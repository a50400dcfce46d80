/*
 * Builds a UserInfoBean with action type "get_user_info" from the request JSON. Keys that are
 * missing leave the matching field null. A missing key makes the controller return the whole info
 * map, and a missing callback means no reply is sent.
 */
package com.dortefen.android.hybrid.userinfo;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser extends WebActionParser {

    @Override
    public ActionBean parseWebjson(JSONObject json) throws JSONException {
        return parseUserInfo(json);
    }

    public UserInfoBean parseUserInfo(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        UserInfoBean bundle = new UserInfoBean("get_user_info");
        if (json.has("key")) {
            String key = json.getString("key");
            bundle.setKey(key);
        }
        if (json.has("callback")) {
            String callback = json.getString("callback");
            bundle.setCallback(callback);
        }
        return bundle;
    }
}
