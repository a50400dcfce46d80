/*
 * Answers a web page's "is_login" action. The framework turns the action's JSON into a
 * CommercialLoginBean through CommercialLoginParser, and that bean holds the name of a page
 * callback. dealActionInUIThread then asks the registered ILoginService whether the user is logged
 * in. The check runs on the io scheduler and its answer arrives on the main thread, where callBack
 * calls the named JavaScript function in the page with the result.
 */
package com.dortefen.house.commercial.hybrid;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.house.commercial.hybrid.bean.CommercialLoginBean;
import com.dortefen.house.commercial.hybrid.parser.CommercialLoginParser;
import com.dortefen.house.commonlib.service.CommercialServicesManager;
import com.dortefen.house.commonlib.service.inter.ILoginService;
import com.dortefen.rx.utils.RxWubaSubsriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommercialIsLoginActionCtrl extends RegisteredActionCtrl {
    public static final String ACTION = "is_login";
    private static final String TAG = CommercialJumpAction.class.getSimpleName();
    private Handler handler = new Handler(Looper.getMainLooper());

    public CommercialIsLoginActionCtrl(CommonWebDelegate commonWebDelegate) {
        super(commonWebDelegate);
    }

    @Override
    public Class getActionParserClass(String action) {
        return CommercialLoginParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) throws Exception {
        // Nothing is asked or called back once the host fragment or its context is gone.
        if (fragment() == null || fragment().getContext() == null)
            return;
        final WubaWebView finalWubaWebView = wubaWebView;
        CommercialServicesManager.getInstance().getService(ILoginService.class).isLogin().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxWubaSubsriber<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                // Logged in is reported to the page as "0" and logged out as "1".
                String isLogin = aBoolean ? "0" : "1";
                callBack(finalWubaWebView, ((CommercialLoginBean) actionBean).getCallback(), isLogin);
            }
        });
    }

    protected void callBack(WubaWebView webView, String callback, String json) {
        if (webView == null)
            return;
        // Only a dotted chain of JavaScript identifiers is accepted. For example, "app.onLogin"
        // passes, while "alert(1)" or an empty name silently drops the call.
        if (TextUtils.isEmpty(callback) || !callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*"))
            return;
        String js = "javascript:%s(%s)";
        // With callback "app.onLogin" and json "0" this loads "javascript:app.onLogin(0)". An
        // empty json gives "app.onLogin()".
        webView.getSweetWebView().loadUrl(String.format(js, callback, TextUtils.isEmpty(json) ? "" : json));
    }
}
