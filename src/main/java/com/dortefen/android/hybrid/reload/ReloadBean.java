/*
 * Carries a "reload" request with an optional code value. check() always passes.
 */
package com.dortefen.android.hybrid.reload;

import com.dortefen.android.web.parse.ActionBean;

public class ReloadBean extends ActionBean {

	/**
	 * Holds the "code" string from the JSON, or null when it is absent.
	 */
	private String code;

	public ReloadBean() {
		super("reload");
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	protected WebActionErr check() {
		return null;
	}

	@Override
	public String help() {
		return "重新加载\n" + "{\"action\":\"reload\",\"code\":\"\"}\n"
				+ "【code】：没有用,可不传，可为空";
	}

}
