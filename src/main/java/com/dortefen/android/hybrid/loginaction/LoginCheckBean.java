/*
 * Carries the page's "islogin" request, which holds only the name of the JavaScript function that
 * gets the login state. check() requires that name to be present.
 */
package com.dortefen.android.hybrid.loginaction;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 第三方验证登录action(5.7版新增)
 */
public class LoginCheckBean extends ActionBean {
	
	private String callback;
	
	public LoginCheckBean() {
		super("islogin");
	}
	
	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	/**
	 * Returns the error from judgeValueLegal when callback fails that check. Otherwise it returns
	 * null, meaning the bean passed.
	 */
	@Override
	protected WebActionErr check() {
		// callback不能为空
		WebActionErr webActionError = judgeValueLegal("callback", callback);
		if (webActionError != null) {
			return webActionError;
		}
		return null;
	}

	@Override
	public String help() {
		return "第三方验证登录action 【5.7版新增】\n"
				+ "{\"action\":\"islogin\",\"callback\":\"\"}\n"
				+ "【callback】动态传入方法名。native回调JS方法。"
				+ "callback有一个参数{state:true}。必传，不能为空";
	}

}
