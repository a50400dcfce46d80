/*
 * Turns the is_install_app JSON payload into a CheckInstallBean by reading its "callback" and
 * "package" keys.
 */
package com.dortefen.android.hybrid.checkinstall;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

/**
 * Parser for the is_install_app action
 */
public class CheckInstallParser extends WebActionParser {

	@Override
	public ActionBean parseWebjson(JSONObject json) {
		return parseCheckInstall(json);
	}

	public CheckInstallBean parseCheckInstall(JSONObject json) {
		if (json == null) {
			return null;
		}
		CheckInstallBean cmdBean = new CheckInstallBean();
		// optString yields an empty string for a missing key, and CheckInstallCtrl rejects empty
		// values, so absent fields end the action there rather than here.
		cmdBean.setCallback(json.optString("callback"));
		cmdBean.setPackageName(json.optString("package"));
		return cmdBean;
	}
}
