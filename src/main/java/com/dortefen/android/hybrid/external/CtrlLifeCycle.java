package com.dortefen.android.hybrid.external;

/**
 * The page's lifecycle as its controllers see it.
 */
public interface CtrlLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
}
