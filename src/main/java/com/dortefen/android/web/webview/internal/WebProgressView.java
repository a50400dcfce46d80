/*
 * Wraps a view and records the last progress value. Subclasses that draw progress call
 * super.changeProgress so getProgress stays current.
 */
package com.dortefen.android.web.webview.internal;

import android.view.View;
import android.widget.TextView;

/**
 * The view shown while a page loads.
 */
public abstract class WebProgressView {
    private final View view;
    private int progress;

    public WebProgressView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public int getVisibility() {
        return view.getVisibility();
    }

    public void setVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    public void changeProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * May return null when the view has no text line; WebLoadingView checks for that.
     */
    public abstract TextView getTitleTextView();
}
