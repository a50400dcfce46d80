package com.dortefen.android.hybrid.external;

import android.content.Context;
import android.view.View;

/**
 * A host's own error view; a tap on it retries the page.
 */
public interface RegisterWebError {
    View onCreateView(Context context);
}
