package com.dortefen.android.hybrid.external;

import android.widget.RelativeLayout;

/**
 * A host's own title bar; the returned object must be a View.
 */
public interface RegisterTitleBar {
    ICompatTitleBarView onCreateView(RelativeLayout parent);
}
