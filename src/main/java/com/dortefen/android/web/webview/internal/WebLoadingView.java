/*
 * The caller drives all three states through the state calls. A single main-thread timer is
 * restarted by each loading call and cancelled by the error, normal, recycle and
 * disableRequestTimeOut calls.
 */
package com.dortefen.android.web.webview.internal;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

/**
 * Switches a page between its loading, error and normal states. A load still running after the
 * request timeout tells the TimeOutListener.
 */
public class WebLoadingView {
    private static final long DEFAULT_TIMEOUT_MS = 30000;

    private final TimeOutListener timeOutListener;
    private final WebProgressView progressView;
    private final WebErrorView errorView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean showLoadingView = true;
    private boolean timeoutEnabled = true;
    private long requestTimeoutMs = DEFAULT_TIMEOUT_MS;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // The timeout only counts while the progress view is visible. A load started with
            // showLoadingView false therefore reports no timeout unless something else made the
            // view visible.
            if (isShowLoadingView() && timeOutListener != null) {
                timeOutListener.onTimeOut();
            }
        }
    };

    public WebLoadingView(TimeOutListener timeOutListener, WebProgressView progressView, WebErrorView errorView) {
        this.timeOutListener = timeOutListener;
        this.progressView = progressView;
        this.errorView = errorView;
    }

    public void statusToInLoading(String msg) {
        errorView.setVisibility(View.GONE);
        if (showLoadingView) {
            progressView.setVisibility(View.VISIBLE);
            // A null or empty msg keeps the text already shown.
            if (progressView.getTitleTextView() != null && !TextUtils.isEmpty(msg)) {
                progressView.getTitleTextView().setText(msg);
            }
        }
        // Removing first keeps a single timer: calls at 0 s and 20 s with the 30000 ms default
        // fire once, at 50 s.
        handler.removeCallbacks(timeoutRunnable);
        if (timeoutEnabled) {
            handler.postDelayed(timeoutRunnable, requestTimeoutMs);
        }
    }

    public void statusToInWaiting(String msg) {
        boolean show = showLoadingView;
        // The flag is forced on for this one call and then restored, so later loads keep the
        // caller's setting.
        showLoadingView = true;
        statusToInLoading(msg);
        showLoadingView = show;
    }

    public void statusToError(String msg, String code) {
        handler.removeCallbacks(timeoutRunnable);
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    public void statusFromProgressToError() {
        statusToError(null, null);
    }

    public void statusToNormal() {
        handler.removeCallbacks(timeoutRunnable);
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    public boolean isShowErrorView() {
        return errorView.getVisibility() == View.VISIBLE;
    }

    public boolean isShowLoadingView() {
        return progressView.getVisibility() == View.VISIBLE;
    }

    public void setShowLoadingView(boolean show) {
        showLoadingView = show;
    }

    public void changeProgress(int progress) {
        progressView.changeProgress(progress);
    }

    public void recycle() {
        // Drops the posted timer, which otherwise keeps this object reachable until it fires.
        handler.removeCallbacks(timeoutRunnable);
    }

    public void disableRequestTimeOut() {
        // Nothing in this class sets the flag back, so later loads also start no timer.
        timeoutEnabled = false;
        handler.removeCallbacks(timeoutRunnable);
    }

    public void setRequestTimeoutMs(long timeoutMs) {
        // Only timers started after this call use the new value.
        requestTimeoutMs = timeoutMs;
    }

    public interface TimeOutListener {
        void onTimeOut();
    }
}
