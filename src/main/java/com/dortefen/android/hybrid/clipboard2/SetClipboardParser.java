/*
 * Builds a SetClipboardBean from the page's JSON. It returns null when no JSON object is given.
 */
package com.dortefen.android.hybrid.clipboard2;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class SetClipboardParser extends WebActionParser {

	@Override
	public ActionBean parseWebjson(JSONObject jsonObj) {
		return parseClipboard(jsonObj);
	}

	public SetClipboardBean parseClipboard(JSONObject jsonObj) {
		if (jsonObj == null) {
			return null;
		}
		SetClipboardBean bean = new SetClipboardBean();
		// A missing callback becomes "", never null.
		bean.callback = jsonObj.optString("callback", "");
		// The null fallback keeps a missing "data" apart from an empty one. The controller skips
		// copying only when data is null.
		bean.data = jsonObj.optString("data", null);
		return bean;
	}

}
