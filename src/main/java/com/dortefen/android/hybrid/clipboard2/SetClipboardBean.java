/*
 * Carries a web page's request to put text on the clipboard: the callback name and the text to
 * copy, under the action name "set_clipboard".
 */
package com.dortefen.android.hybrid.clipboard2;

import com.dortefen.android.web.parse.ActionBean;

/**
 * Web页面设置剪贴板
 */
public class SetClipboardBean extends ActionBean {

	/**
	 * 回调函数
	 */
	public String callback;

	/**
	 * 待设置的文本
	 */
	public String data;

	public SetClipboardBean() {
		super("set_clipboard");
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
