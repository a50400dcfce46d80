/*
 * Builds a WebPageJumpBean from a JSON string, reading every field with opt* calls, so absent keys
 * become empty strings or false instead of throwing. A null or empty string returns null, and only
 * malformed JSON throws JSONException. An optional settings object fills a PageSettings, and an
 * optional logParam object is flattened into a string map.
 */
package com.dortefen.android.hybrid;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebPageJumpBean解析器
 */

class WebPageJumpBeanParser extends com.dortefen.android.hybrid.util.JsonBeanParser<WebPageJumpBean> {

    @Override
    public WebPageJumpBean parseJumpBean(String json) throws JSONException {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject jsonObj = new JSONObject(json);
        WebPageJumpBean jumpBean = new WebPageJumpBean();

        jumpBean.setUrl(jsonObj.optString("url"));
        jumpBean.setTitle(jsonObj.optString("title"));
        jumpBean.setCateName(jsonObj.optString("list_name"));
        jumpBean.setCateId(jsonObj.optString("categoryid"));
        jumpBean.setLoadingType(jsonObj.optString("loadingtype"));
        jumpBean.setFinish(jsonObj.optBoolean("isfinish"));
        jumpBean.setBackToRoot(jsonObj.optBoolean("backtoroot"));
        jumpBean.setDomainTips(jsonObj.optString("domainTips"));
        jumpBean.setBackProtocol(jsonObj.optString("backprotocal"));
        jumpBean.setSupportPullRefresh(jsonObj.optBoolean("pullRefresh"));
        jumpBean.setSaveStep(jsonObj.optBoolean("save_step"));

        // optJSONObject returns null when settings is absent or not an object, and then no
        // PageSettings is attached.
        JSONObject configJson = jsonObj.optJSONObject("settings");
        if (null != configJson) {
            WebPageJumpBean.PageSettings pageSettings = new WebPageJumpBean.PageSettings();
            pageSettings.setHideTitlePanel(configJson.optBoolean("hide_title_panel"));
            // contain_status_bar defaults to true when absent, unlike the other flags read here.
            pageSettings.setContainStatusBar(configJson.optBoolean("contain_status_bar", true));
            pageSettings.setStatusBarMode(configJson.optString("status_bar_mode"));
            pageSettings.setStatusBarColor(configJson.optString("status_bar_color"));
            // The use_default_status_bar key sets the statusBarHidden field.
            pageSettings.setStatusBarHidden(configJson.optBoolean("use_default_status_bar"));
            jumpBean.setConfig(pageSettings);
        }

        // The map is attached even when logParam is absent, so the bean always has a non-null map
        // that may be empty.
        HashMap<String, String> logMap = new HashMap<>();
        jumpBean.setLogParamMap(logMap);

        JSONObject logParamMapJson = jsonObj.optJSONObject("logParam");
        if (null != logParamMapJson) {
            Iterator<String> keys = logParamMapJson.keys();
            while (keys.hasNext()) {
                String subKey = keys.next();
                // optString turns numbers, booleans and nested values into their string form.
                logMap.put(subKey, logParamMapJson.optString(subKey));
            }
        }
        return jumpBean;
    }
}
