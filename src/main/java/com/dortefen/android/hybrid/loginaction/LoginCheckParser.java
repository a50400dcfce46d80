/*
 * Turns the page's JSON into a LoginCheckBean, filling in callback only when the key is present.
 */
package com.dortefen.android.hybrid.loginaction;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCheckParser extends WebActionParser {

	@Override
	public ActionBean parseWebjson(JSONObject jsonObj)
			throws JSONException {
		return parseLoginCheck(jsonObj);
	}

	public LoginCheckBean parseLoginCheck(JSONObject jsonObj) throws JSONException {
		if (jsonObj == null) {
			return null;
		}
		LoginCheckBean bean = new LoginCheckBean();
		// When "callback" is absent, the field stays null, and the controller then does nothing. A
		// JSONException thrown by getString is passed up to the caller.
		if (jsonObj.has("callback")) {
			bean.setCallback(jsonObj.getString("callback"));
		}
		return bean;
	}

}
