/*
 * Marks the page's "page_finish" notice. It carries no fields, and check() always passes.
 */
package com.dortefen.android.hybrid.pagefinish;

import com.dortefen.android.web.parse.ActionBean;

public class PageFinishBean extends ActionBean {

	public PageFinishBean() {
		super("page_finish");
	}

	@Override
	protected WebActionErr check() {
		return null;
	}

	@Override
	public String help() {
		return "网页加载完成通知native\n"
				+ "{\"action\":\"page_finish\",\"reversecall\":\"\"}";
	}

}
