/*
 * Handles the page's "page_finish" notice by calling the load callback's onWebPageLoadFinish. The
 * call is held back when the web view asks for a delay before hiding its loading state. The bean's
 * content is not used.
 */
package com.dortefen.android.hybrid.pagefinish;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * 网页加载完成后通知native
 */
public class PageFinishCtrl2 extends ActionCtrl{

	@Override
	public void dealActionInUIThread(ActionBean bean, final WubaWebView webView,
			WubaWebView.WebPageLoadCallBack callBack) {
		notifyPageFinish((PageFinishBean) bean, webView, callBack);
	}

	@Override
	public Class getActionParserClass(String action) {
		return PageFinishParser.class;
	}
	
	public void notifyPageFinish(PageFinishBean bean, final WubaWebView webView, final WubaWebView.WebPageLoadCallBack callBack) {
		// For example, a delay of 300 runs the callback about 300 ms later, posted through the web
		// view. A value of 0 or below calls it at once on this thread. callBack must not be null
		// in either case.
		long delayed = webView.getLoadingHideDelayed();
		if (delayed > 0) {
			webView.postDelayed(new Runnable() {

				@Override
				public void run() {
					callBack.onWebPageLoadFinish();
				}
			}, delayed);
		} else {
			callBack.onWebPageLoadFinish();
		}
	}

}
