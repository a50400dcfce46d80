/*
 * Reads the "callback" string into a new LocationSettingBean.
 */
package com.dortefen.android.hybrid.location;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class LocationSettingParser extends WebActionParser {
    @Override
    public ActionBean parseWebjson(JSONObject webJson) {
        return parseBean(webJson);
    }

    public LocationSettingBean parseBean(JSONObject webJson) {
        LocationSettingBean locationSettingBean = new LocationSettingBean();
        // optString gives "" when the key is missing, and the controller rejects "".
        locationSettingBean.callback = webJson.optString("callback");
        return locationSettingBean;
    }
}
