/*
 * Answers a page's "islogin" request. It asks HybridManager whether the user is logged in and
 * calls the page's callback with the result. The bean is expected to come from LoginCheckParser.
 */
package com.dortefen.android.hybrid.loginaction;

import android.content.Context;

import com.dortefen.android.hybrid.HybridManager;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

/**
 *我方处身份校验模块，用于第三方一站式登录验证
 */
public class LoginCheckCtrl extends ActionCtrl {
	
	private Context context;
	
	public LoginCheckCtrl(Context context){
		this.context = context;
	}

	@Override
	public void dealActionInUIThread(ActionBean bean, WubaWebView uiTarget,
			WubaWebView.WebPageLoadCallBack callBack) {
		replyLoginState((LoginCheckBean) bean, uiTarget, callBack);
	}

	@Override
	public Class getActionParserClass(String action) {
		return LoginCheckParser.class;
	}
	
	public void replyLoginState(LoginCheckBean bean, WubaWebView uiTarget,
			WubaWebView.WebPageLoadCallBack callBack) {
		String cb = bean.getCallback();
		// The callback is pasted into a javascript: URL, so only a dotted identifier path is
		// accepted. For example, "app.onLogin" passes, while "alert(1)" or an empty string returns
		// without calling anything.
		if (cb == null || !cb.matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*")) {
			return;
		}
		// 调取第三方帐号是否登陆，再通知H5
		if(HybridManager.getInstance().isLogin(context)){
			// 0 means logged in, e.g. "javascript:app.onLogin(0)".
			uiTarget.directLoadUrl("javascript:" + bean.getCallback() + "(0)");
		}else{
			// 1 means not logged in.
			uiTarget.directLoadUrl("javascript:" + bean.getCallback() + "(1)");
		}
	}
	
}
