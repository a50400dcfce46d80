/*
 * Handles the page's "reload" request by reloading the same web view that sent it. Parsing is done
 * by ReloadParser.
 */
package com.dortefen.android.hybrid.reload;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * web页面重新加载
 */
public class ReloadCtrl extends ActionCtrl {

	@Override
	public void dealActionInUIThread(ActionBean bean, WubaWebView uiTarget,
			WubaWebView.WebPageLoadCallBack callBack) {
		reloadPage((ReloadBean) bean, uiTarget, callBack);
	}

	@Override
	public Class getActionParserClass(String action) {
		return ReloadParser.class;
	}
	
	public void reloadPage(ReloadBean bean, WubaWebView uiTarget, WubaWebView.WebPageLoadCallBack callBack) {
		// The bean and callback are not read. The reload depends only on nativeReload of the
		// sending view.
		uiTarget.nativeReload();
	}

}
