/*
 * Turns a jump protocol string into a JumpEntity, choosing the format by URI scheme. The
 * SCHEME_WUBA scheme keeps the whole URI, the commercial scheme is read from its path and its
 * params query value, and anything else is parsed as a JSON object. Empty input or unparseable
 * JSON yields null, but the two URI forms never return null.
 */
package com.dortefen.house.jumpcenterlib;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonJumpParser {

    private static final String SCHEME_WUBA = "wbmain";
    public static final String SCHEME_COMMERCIAL = "wbHouseCommercial";

    public static boolean isUriProtocol(String protocol) {
        if (TextUtils.isEmpty(protocol)) {
            return false;
        } else {
            Uri protocolUri = Uri.parse(protocol);
            // Requires both the commercial scheme and the jump authority, while parse checks the
            // scheme alone.
            return SCHEME_COMMERCIAL.equals(protocolUri.getScheme()) && "jump".equals(protocolUri.getAuthority());
        }
    }

    public static JumpEntity parse(String protocol) {
        JumpEntity jumpEntity = null;
        if (TextUtils.isEmpty(protocol)) {
            return null;
        }
        Uri uri = Uri.parse(protocol);
        if (SCHEME_WUBA.equals(uri.getScheme())) {
            jumpEntity = new JumpEntity();
            jumpEntity.setWbJumpProtocol(uri);
        } else if (SCHEME_COMMERCIAL.equals(uri.getScheme())) {
            jumpEntity = parseUriProtocol(uri);
        } else {
            jumpEntity = parseJsonProtocol(protocol);
        }
        return jumpEntity;
    }

    public static JumpEntity parseUriProtocol(Uri uri) {
        JumpEntity bean = new JumpEntity();
        // The path splits with an empty first element, so "/a/b" gives ["", "a", "b"]. A second
        // segment overwrites the first, making pagetype "b", while "/a" gives "a".
        String[] params = uri.getPath().split("/");
        if (params.length > 1) {
            bean.setPagetype(params[1]);
            if (params.length > 2) {
                bean.setPagetype(params[2]);
            }
        }
        try {
            // A missing or malformed params value is caught below, leaving both flags false. Only
            // the exact string "true" under one of the listed keys sets a flag.
            JSONObject jsonObject = new JSONObject(uri.getQueryParameter("params"));
            if ("true".equals(jsonObject.optString("isFinish")) || "true".equals(jsonObject.optString("isfinish"))) {
                bean.setFinish(true);
            }
            if ("true".equals(jsonObject.optString("isLogin")) || "true".equals(jsonObject.optString("islogin")) || "true".equals(jsonObject.optString("needLogin")) || "true".equals(jsonObject.optString("needlogin"))) {
                bean.setLogin(true);
            }
        } catch (Exception e) {
        }

        // Params are stored as the raw query text even when the JSON parse above failed.
        bean.setParams(uri.getQueryParameter("params"));
        return bean;
    }

    public static JumpEntity parseJsonProtocol(String protocol) {
        JSONObject jsonObject;
        JumpEntity bean;
        try {
            jsonObject = new JSONObject(protocol);
            bean = new JumpEntity();
            // For the pagetrans action the fields come from the nested content object, and params
            // holds that inner JSON rather than the outer one. An empty content returns an entity
            // with null fields and false flags, not null.
            if ("pagetrans".equals(jsonObject.optString("action"))) {
                String content = jsonObject.optString("content");
                if (!TextUtils.isEmpty(content)) {
                    jsonObject = new JSONObject(content);
                    bean.setPagetype(jsonObject.optString("pagetype"));
                    bean.setFinish(jsonObject.optBoolean("isfinish"));
                    bean.setParams(jsonObject.toString());
                    bean.setLogin(jsonObject.optBoolean("needlogin"));
                }
            } else {
                bean.setPagetype(jsonObject.optString("pagetype"));
                bean.setFinish(jsonObject.optBoolean("isfinish"));
                bean.setParams(jsonObject.toString());
                bean.setLogin(jsonObject.optBoolean("needlogin"));
            }
        } catch (JSONException e) {
            return null;
        }
        return bean;
    }
}
