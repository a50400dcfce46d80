package com.dortefen.android.hybrid.external;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * A controller a host registers through Hybrid.add or Config.actions. The page creates one per
 * action with the (CommonWebDelegate) constructor and forwards its lifecycle and results to it.
 */
public abstract class RegisteredActionCtrl<T extends ActionBean> extends ActionCtrl<T>
        implements ActivityResultHandler, CtrlLifeCycle, IWebPageStateHandler {

    private final CommonWebDelegate delegate;

    public RegisteredActionCtrl(CommonWebDelegate delegate) {
        this.delegate = delegate;
    }

    public Fragment fragment() {
        return delegate == null ? null : delegate.getFragment();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        return false;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onWebPageLoadStart() {
    }

    @Override
    public void onWebPageLoadFinish() {
    }

    @Override
    public void onShouldOverrideUrlLoading() {
    }
}
