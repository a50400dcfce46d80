package com.dortefen.house.commonlib.util;

import android.app.Application;

import com.dortefen.house.commonlib.constant.GlobalConfig;

/**
 * The application object, as kept by GlobalConfig.
 */
public class AppGlobals {

    public static Application getApplication() {
        return (Application) GlobalConfig.getInstance().getContext();
    }
}
