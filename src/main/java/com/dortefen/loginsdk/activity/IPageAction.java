package com.dortefen.loginsdk.activity;

/**
 * Loading state of a login page.
 */
public interface IPageAction {
    void onLoadFinished();

    void onLoading();
}
