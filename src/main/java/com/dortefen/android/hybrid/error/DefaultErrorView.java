package com.dortefen.android.hybrid.error;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.dortefen.android.hybrid.R;
import com.dortefen.android.web.webview.internal.WebErrorView;

/**
 * The page's error view when the host registers none: a message to tap for retry, and a
 * diagnose button.
 */
public class DefaultErrorView extends WebErrorView {

    public DefaultErrorView(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.hybrid_web_error_view, null));
    }

    @Override
    public View getErrView() {
        return getView().findViewById(R.id.hybrid_error_retry);
    }

    @Override
    public View getDignoseView() {
        return getView().findViewById(R.id.hybrid_error_diagnose);
    }
}
