/*
 * Builds an OpenAppBean from the page's JSON keys "package", "maincls" and "urlschema". It returns
 * null when there is no JSON object.
 */
package com.dortefen.android.hybrid.openapp;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class OpenAppParser extends WebActionParser {
	
	@Override
	public ActionBean parseWebjson(JSONObject jsonObj) {
		return parseOpenApp(jsonObj);
	}

	public OpenAppBean parseOpenApp(JSONObject jsonObj) {
		if (jsonObj == null) {
			return null;
		}
		OpenAppBean bean = new OpenAppBean();
		// optString without a fallback gives "" for a missing key, so the fields are never null
		// and TextUtils.isEmpty decides their use.
		bean.setPackageName(jsonObj.optString("package"));
		bean.setMainCls(jsonObj.optString("maincls"));
		bean.setUrlSchema(jsonObj.optString("urlschema"));
		return bean;

	}
}
