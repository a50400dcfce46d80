/*
 * Answers a page's is_install_app request by looking the package up with PackageManager and then
 * calling a JavaScript function in the page with the result. The framework gets CheckInstallParser
 * from getActionParserClass and hands the parsed bean to dealActionInUIThread, which passes it to
 * checkInstalled.
 */
package com.dortefen.android.hybrid.checkinstall;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * 判断app是否已安装
 */
public class CheckInstallCtrl extends ActionCtrl {
    private Context context;

    /**
     * 构造方法中context不允许传递ApplicationContext
     */
    public CheckInstallCtrl(Context context) {
        super();
        this.context = context;
    }

    @Override
    public Class getActionParserClass(String actionType) {
        return CheckInstallParser.class;
    }

	@Override
	public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView,
			WubaWebView.WebPageLoadCallBack loadCallBack) {
		checkInstalled((CheckInstallBean) actionBean, webView, loadCallBack);
	}

	public void checkInstalled(CheckInstallBean checkInstallBean, WubaWebView webView,
			WubaWebView.WebPageLoadCallBack loadCallBack) {
		final String packageName = checkInstallBean.getPackageName();
		// Ends silently unless the package is non-empty and the callback is a dotted chain of
		// JavaScript identifiers. For example "app.onCheck" passes, while "" (the parser's value
		// for a missing key) or "f();g" fail, so only a bare function name is spliced into the
		// javascript: URL.
		if (TextUtils.isEmpty(packageName) || checkInstallBean.getCallback() == null
				|| !checkInstallBean.getCallback().matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
			return;
		}

		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// A package that is not found leaves packageInfo null, so the page receives 1 for not
		// installed and 0 for installed, as in "javascript:app.onCheck(0)".
		if (packageInfo == null) {
			webView.directLoadUrl("javascript:" + checkInstallBean.getCallback() + "(1)");
		} else {
			webView.directLoadUrl("javascript:" +  checkInstallBean.getCallback() + "(0)");
		}
	}
}
