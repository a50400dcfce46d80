/*
 * Builds an InstallAppBean from the install_app JSON payload by copying its "url", "title" and
 * "type" keys.
 */
package com.dortefen.android.hybrid.installapp;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

/**
 * Parser for the install_app action
 */
public class InstallAppParser extends WebActionParser {

	@Override
	public ActionBean parseWebjson(JSONObject json) {
		return parseInstallApp(json);
	}

	public InstallAppBean parseInstallApp(JSONObject json) {
		if (json == null) {
			return null;
		}
		InstallAppBean cmdBean = new InstallAppBean();
		// optString gives an empty string for a missing key. An absent type therefore selects
		// InstallAppCtrl's non-native branch, and an absent title falls back to a resource string.
		cmdBean.setUrl(json.optString("url"));
		cmdBean.setTitle(json.optString("title"));
		cmdBean.setType(json.optString("type"));
		return cmdBean;
	}
}
