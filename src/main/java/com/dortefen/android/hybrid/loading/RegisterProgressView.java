/*
 * Adapts an externally registered RegisterWebProgress to WebProgressView. Its view is created from
 * the given context, and each progress change is forwarded to the registered object.
 */
package com.dortefen.android.hybrid.loading;

import android.content.Context;
import android.widget.TextView;

import com.dortefen.android.hybrid.external.RegisterWebProgress;
import com.dortefen.android.web.webview.internal.WebProgressView;

public class RegisterProgressView extends WebProgressView {
    private RegisterWebProgress progressListener;

    public RegisterProgressView(Context context, RegisterWebProgress progressListener) {
        // The view must exist before the superclass constructor runs, so onCreateView is called
        // inside the super call.
        super(progressListener.onCreateView(context));
        this.progressListener = progressListener;
    }

    @Override
    public void changeProgress(int progress) {
        super.changeProgress(progress);
        // Base handling runs first, and then the registered listener sees the same value.
        this.progressListener.onProgressChanged(progress);
    }

    @Override
    public TextView getTitleTextView() {
        return null;
    }

}
