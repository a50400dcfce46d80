/*
 * Lets a NativeLoadingLayout serve as the progress view, taking its title text view from the
 * layout so loading messages appear in it.
 */
package com.dortefen.android.hybrid.widget;

import android.widget.TextView;

import com.dortefen.android.web.webview.internal.WebProgressView;

public class NativeLoadingProgressView extends WebProgressView {
    private final NativeLoadingLayout layout;

    public NativeLoadingProgressView(NativeLoadingLayout layout) {
        super(layout);
        this.layout = layout;
    }

    @Override
    public TextView getTitleTextView() {
        return layout.getTitleTextView();
    }
}
