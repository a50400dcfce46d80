/*
 * Carries one device event registration from the page under the action name "device_event": the
 * event type and the name of the JavaScript function to run for it. Its check and help both return
 * null.
 */
package com.dortefen.android.hybrid.action.device;

import com.dortefen.android.web.parse.ActionBean;

public class DeviceEvent extends ActionBean {
    private String type;
    private String callback;

    public DeviceEvent() {
        super("device_event");
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }
}
