/*
 * Makes the bean for "page_finish", which needs no data from the JSON.
 */
package com.dortefen.android.hybrid.pagefinish;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class PageFinishParser extends WebActionParser {

	@Override
	public ActionBean parseWebjson(JSONObject jsonObj) {
		return parsePageFinish(jsonObj);
	}

	public PageFinishBean parsePageFinish(JSONObject jsonObj) {
		// The JSON is ignored, so even a null object yields a bean, unlike the other parsers.
		return new PageFinishBean();
	}

}
