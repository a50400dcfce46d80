/*
 * Shows or hides a loading overlay on the web view in response to "loadingbar" actions. The
 * controller keeps the current view and its last applied state across calls, so repeated commands
 * have no further effect. hideProgress lets callers drop the overlay without a parsed command.
 */
package com.dortefen.android.hybrid.loading;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.loading.LoadingBarBean.LoadingBarState;
import com.dortefen.android.hybrid.core.ProgressHolder;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.internal.WebProgressView;

import java.util.HashMap;

public class LoadingBarCtrl extends ActionCtrl {
    private WebProgressView progressView;
    /**
     * Starts as null, not NONE, so the first SHOW passes the "not already shown" test.
     */
    private LoadingBarState state;
    private HashMap<String, WebProgressView> progressViews = new HashMap<>();
    private Fragment fragment;
    private ProgressHolder progressHolder;

    @Override
    public void dealActionInUIThread(ActionBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        handleProgress((LoadingBarBean) bean, webView, webPageLoadCallBack);
    }

    public LoadingBarCtrl(Fragment fragment) {
        this.fragment = fragment;
        progressHolder = new ProgressHolder();
    }

    @Override
    public Class getActionParserClass(String action) {
        return LoadingBarParser.class;
    }

    public void handleProgress(LoadingBarBean lbBean, WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        String type = lbBean.getText();
        LoadingBarState newState = lbBean.getState();

        // An action with no type, or with no recognised command, is ignored entirely.
        if (TextUtils.isEmpty(type) || newState == LoadingBarState.NONE) {
            return;
        }

        // A SHOW is skipped while already showing, so the cover view is never added twice.
        if (newState == LoadingBarState.SHOW && state != LoadingBarState.SHOW) {
            progressView = progressViews.get(type);
            // Only types "1" and "2" build a new view. Type "3", for example, leaves progressView
            // null, and nothing is shown.
            if (progressView == null && ("2".equals(type) || "1".equals(type))) {
                progressView = ProgressViewFactory.create(fragment.getActivity(), type, progressHolder);
            }

            // The state becomes SHOW only once a view exists and has been attached, so a failed
            // SHOW can be retried.
            if (progressView != null) {
                state = LoadingBarState.SHOW;
                webView.addCoverView(progressView.getView());
                progressView.setVisibility(View.VISIBLE);
            }
        }

        // HIDE acts only after a successful SHOW. The view is detached but kept, and the next SHOW
        // reassigns it.
        if (newState == LoadingBarState.HIDE && state == LoadingBarState.SHOW) {
            state = LoadingBarState.HIDE;
            if (progressView != null) {
                webView.removeCoverView(progressView.getView());
            }
        }
    }

    public void hideProgress(WubaWebView webView) {
        if (state == LoadingBarState.SHOW) {
            state = LoadingBarState.HIDE;
            if (progressView != null) {
                webView.removeCoverView(progressView.getView());
            }
        }
    }

}
