package com.dortefen.android.hybrid.external;

import androidx.fragment.app.Fragment;

/**
 * A host's say on a page's back press; returning false keeps the page.
 */
public interface IBackPressHandler {
    boolean isAllowBackPressed(boolean isConfirm, Fragment host);
}
