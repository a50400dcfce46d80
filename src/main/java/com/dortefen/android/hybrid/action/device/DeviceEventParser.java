/*
 * Builds a DeviceEvent from the page's JSON by copying "type" and "callback". A null object gives
 * null, and a missing key becomes an empty string through optString rather than null.
 */
package com.dortefen.android.hybrid.action.device;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class DeviceEventParser extends WebActionParser {

    @Override
    public ActionBean parseWebjson(JSONObject jsonObject) {
        return parseDeviceEvent(jsonObject);
    }
    
    public DeviceEvent parseDeviceEvent(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        DeviceEvent deviceEvent = new DeviceEvent();
        deviceEvent.setType(jsonObject.optString("type"));
        deviceEvent.setCallback(jsonObject.optString("callback"));
        return deviceEvent;
    }
}
