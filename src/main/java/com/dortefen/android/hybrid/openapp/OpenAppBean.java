/*
 * Carries an "open_app" request. It holds the target package, the activity class and a URL scheme,
 * which OpenAppCtrl uses to build the launch intent. check() accepts any values.
 */
package com.dortefen.android.hybrid.openapp;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 打开app接口action
 */
public class OpenAppBean extends ActionBean {

	/**
	 * With mainCls this names an explicit component. If either one is empty, no component is set.
	 */
	private String packageName;
	private String mainCls;
	private String urlSchema;
	
	public OpenAppBean() {
		super("open_app");
	}
	
	public String getUrlSchema() {
		return urlSchema;
	}

	public void setUrlSchema(String urlSchema) {
		this.urlSchema = urlSchema;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getMainCls() {
		return mainCls;
	}

	public void setMainCls(String mainCls) {
		this.mainCls = mainCls;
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
