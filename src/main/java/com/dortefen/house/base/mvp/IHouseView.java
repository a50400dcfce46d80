package com.dortefen.house.base.mvp;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

/**
 * Extends LifecycleOwner so presenters can observe the view's lifecycle.
 */
public interface IHouseView extends LifecycleOwner {

    /**
     * 显示提示消息
     *
     * @param msg 消息
     */
    void showMessage(String msg);

    /**
     * 显示加载
     */
    void showLoading();

    /**
     * 隐藏加载
     */
    void hideLoading();

    /**
     * @return 活动的Activity
     */
    Activity getActivity();
}
