/*
 * Chooses and builds the loading view for a type. A progress view registered through HybridManager
 * wins over every type. Otherwise "1" gives a rotating view, "2" a native loading layout, and any
 * other value a loading bar.
 */
package com.dortefen.android.hybrid.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.dortefen.android.hybrid.HybridManager;
import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.core.ProgressHolder;
import com.dortefen.android.hybrid.external.RegisterWebProgress;
import com.dortefen.android.hybrid.widget.LoadingBarProgressView;
import com.dortefen.android.hybrid.widget.NativeLoadingLayout;
import com.dortefen.android.hybrid.widget.NativeLoadingProgressView;
import com.dortefen.android.hybrid.widget.WebRotateLoadingView;
import com.dortefen.android.web.webview.internal.WebProgressView;

public class ProgressViewFactory {

    public static WebProgressView create(Context context, String type, ProgressHolder progressHolder) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // When a factory is registered, it is used even for types "1" and "2".
        RegisterWebProgress registerProgress = HybridManager.getInstance().createWebProgress();
        if (registerProgress != null) {
            return new RegisterProgressView(context, registerProgress);
        } else if ("1".equals(type)) {
            // Inflated with no parent, so the layout's root parameters are not applied. The cast
            // requires the layout root to be this view class.
            WebRotateLoadingView loadingView = (WebRotateLoadingView) inflater.inflate(R.layout
                    .hybrid_common_web_progress_layout, null);
            // Wrapped anonymously because this view has no title text.
            return new WebProgressView(loadingView) {
                @Override
                public TextView getTitleTextView() {
                    return null;
                }
            };
        } else if ("2".equals(type)) {
            NativeLoadingLayout loadingLayout = (NativeLoadingLayout) inflater.inflate(R.layout
                    .hybrid_frame_web_progress_layout, null);
            return new NativeLoadingProgressView(loadingLayout);
        } else {
            // Reached only for types other than "1" and "2". LoadingBarCtrl never calls the
            // factory with such a type.
            LoadingBarProgressView adapter = new LoadingBarProgressView(inflater.inflate(R.layout
                    .hybrid_common_web_loading_bar,
                    null));
            return adapter;
        }
    }
}
