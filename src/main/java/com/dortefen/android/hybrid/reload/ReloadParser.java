/*
 * Builds a ReloadBean from the page's JSON, copying "code" when it is present. It returns null for
 * a null object.
 */
package com.dortefen.android.hybrid.reload;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ReloadParser extends WebActionParser {

	@Override
	public ActionBean parseWebjson(JSONObject jsonObj) throws JSONException {
		return parseReload(jsonObj);
	}

	public ReloadBean parseReload(JSONObject jsonObj) throws JSONException {
		if (jsonObj == null) {
			return null;
		}
		ReloadBean bean = new ReloadBean();
		// When the key is missing, code stays null. A JSONException from getString is passed up to
		// the caller.
		if (jsonObj.has("code")) {
			bean.setCode(jsonObj.getString("code"));
		}
		return bean;
	}

}
