/*
 * Builds a UserInfoBean carrying the callback name taken from the action's JSON.
 */
package com.dortefen.android.hybrid.userinfo2;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class UserInfoParser extends WebActionParser {

    @Override
    public ActionBean parseWebjson(JSONObject json) {
        return parseUserInfoAction(json);
    }

    public UserInfoBean parseUserInfoAction(JSONObject json) {
        UserInfoBean userInfoBean = new UserInfoBean();
        // optString gives "" for a missing key; json must be non-null, since it is used without a
        // check.
        userInfoBean.callback = json.optString("callback");
        return userInfoBean;
    }
}
