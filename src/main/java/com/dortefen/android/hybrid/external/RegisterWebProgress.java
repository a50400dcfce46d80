package com.dortefen.android.hybrid.external;

import android.content.Context;
import android.view.View;

/**
 * A host's own loading view.
 */
public interface RegisterWebProgress {
    View onCreateView(Context context);

    void onProgressChanged(int progress);
}
