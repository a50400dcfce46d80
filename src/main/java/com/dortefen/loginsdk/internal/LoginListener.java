package com.dortefen.loginsdk.internal;

import com.dortefen.loginsdk.views.base.RequestLoadingView;

/**
 * Host of the finance login pages. Codes: 0 success, 1 failure or error, 2 page closed.
 */
public interface LoginListener {
    void onLoginResult(int code, String msg);

    void onLoginResultWithView(int code, String msg, RequestLoadingView loadingView);
}
