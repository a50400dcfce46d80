/*
 * Carries the page callback name for a "check_location_setting" action.
 */
package com.dortefen.android.hybrid.location;

import com.dortefen.android.web.parse.ActionBean;

public class LocationSettingBean extends ActionBean {
    /**
     * Name of the page function that receives the status code. The controller checks it before
     * use.
     */
    public String callback;

    public LocationSettingBean() {
        super("check_location_setting");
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
