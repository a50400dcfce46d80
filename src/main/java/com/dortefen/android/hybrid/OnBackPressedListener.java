package com.dortefen.android.hybrid;

/**
 * A fragment that may refuse its activity's back press.
 */
public interface OnBackPressedListener {
    boolean isAllowBackPressed();
}
