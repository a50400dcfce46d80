/*
 * Holds one publish_input_progress update, a progress value and an optional subtitle, which
 * PublishProgressParser fills in.
 */
package com.dortefen.android.hybrid.progress;

import com.dortefen.android.web.parse.ActionBean;

public class PublishProgressBean extends ActionBean {
	public String subTitle;
	public int progress;

	public PublishProgressBean() {
		super("publish_input_progress");
	}

	@Override
	protected WebActionErr check() {
		return null;
	}

	@Override
	public String help() {
		return null;
	}

}
