/*
 * Answers the hybrid_page_type action by calling a JavaScript function named by the page, passing
 * this controller's page type string. PageTypeParser builds the bean this controller consumes.
 */
package com.dortefen.android.hybrid.action.pagetype;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;

public class PageTypeCtrl extends RegisteredActionCtrl {

    /**
     * The string passed as the argument to the page's callback; the constructor always replaces
     * this initial value.
     */
    private String callbackName = "common";

    public PageTypeCtrl(String callbackName, CommonWebDelegate commonWebDelegate) {
        super(commonWebDelegate);
        this.callbackName = callbackName;
    }

    @Override
    public Class getActionParserClass(String proName) {
        return PageTypeParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        execute((PageTypeBean) actionBean, wubaWebView, webPageLoadCallBack);
    }


    public void execute(PageTypeBean bean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack loadCallBack) {

        String callback = bean.getCallback();
        // Only dotted identifier paths pass. For example, "app.onPageType" is accepted, while
        // "alert(1)" or an empty string is rejected. A rejected or missing callback is ignored
        // without any reply.
        if (callback == null || !callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            return;
        }
        // With callback "app.onPageType" and callbackName "common", this builds
        // javascript:app.onPageType('common').
        String jsCallback = String.format("javascript:%s('%s')", callback, callbackName);
        wubaWebView.directLoadUrl(jsCallback);
    }
}
