/*
 * Drives a ProgressBar found by id in the given layout. changeProgress records the value through
 * the base class first, so getProgress and the bar always agree.
 */
package com.dortefen.android.hybrid.widget;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortefen.android.hybrid.R;
import com.dortefen.android.web.webview.internal.WebProgressView;

/**
 * The thin progress line a page shows while it loads (layout hybrid_common_web_loading_bar).
 */
public class LoadingBarProgressView extends WebProgressView {
    private final ProgressBar progressBar;

    public LoadingBarProgressView(View view) {
        super(view);
        progressBar = view.findViewById(R.id.hybrid_loading_bar);
    }

    @Override
    public void changeProgress(int progress) {
        super.changeProgress(progress);
        progressBar.setProgress(progress);
    }

    @Override
    public TextView getTitleTextView() {
        // There is no text line, so WebLoadingView never writes a loading message here.
        return null;
    }
}
