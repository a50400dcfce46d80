/*
 * Supplies the fixed set of extra HTTP headers that the network layer's ICommonHeader asks for.
 */
package com.dortefen.house.commonlib.util;

import android.content.Context;

import com.dortefen.commoncode.network.toolbox.ICommonHeader;

import java.util.HashMap;
import java.util.Map;

public class CommonHeaderUtil implements ICommonHeader {

    private static volatile CommonHeaderUtil instance = null;

    /**
     * The context argument is never used; a single instance is created lazily under a lock.
     */
    public static CommonHeaderUtil getInstance(Context context) {
        if (null == instance) {
            synchronized (CommonHeaderUtil.class) {
                if (null == instance) {
                    instance = new CommonHeaderUtil();
                }
            }
        }

        return instance;
    }

    @Override
    public Map<String, String> get(String url) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("58ua", "zhaoshangApp");
        headerMap.put("platform", "android");
        headerMap.put("os", "android");
        return headerMap;
    }
}
