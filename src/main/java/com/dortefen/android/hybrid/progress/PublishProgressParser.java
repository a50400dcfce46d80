/*
 * Converts the publish_input_progress JSON payload into a PublishProgressBean by reading
 * "progress" and "subTitle".
 */
package com.dortefen.android.hybrid.progress;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

/**
 * Publish progress parse
 *
 */
public class PublishProgressParser extends WebActionParser {

	@Override
	public ActionBean parseWebjson(JSONObject json) {
		return parseProgress(json);
	}

	public PublishProgressBean parseProgress(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		PublishProgressBean progressBean = new PublishProgressBean();
		// Missing keys default to 0 and an empty string; ProgressActionCtrl treats an empty
		// subtitle as "keep the current text".
		progressBean.progress = jsonObject.optInt("progress", 0);
		progressBean.subTitle = jsonObject.optString("subTitle", "");
		return progressBean;
	}
}
