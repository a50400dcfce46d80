package com.dortefen.android.hybrid.error;

import android.app.Activity;
import android.view.View;

import com.dortefen.android.hybrid.external.RegisterWebError;
import com.dortefen.android.web.webview.internal.WebErrorView;

/**
 * The error view the host registered; a tap anywhere on it retries.
 */
public class CustomErrorView extends WebErrorView {

    public CustomErrorView(Activity activity, RegisterWebError webError) {
        super(webError.onCreateView(activity));
    }

    @Override
    public View getErrView() {
        return getView();
    }
}
