/*
 * Adds a presenter to BaseActivity. Before the base onCreate builds the layout, getIntentData and
 * createPresenter run, followed by onPresenterInjected, so createPresenter cannot rely on views.
 * Afterwards a non-null presenter is registered as an observer of this activity's lifecycle, and
 * onDestroy drops the reference after the base teardown.
 */
package com.dortefen.house.base.mvp;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

public abstract class BaseHouseMVPActivity<P extends IHousePresenter> extends BaseActivity {

    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initPresenter();
        super.onCreate(savedInstanceState);
        initLifeCycleObserver(getLifecycle());
    }

    public void initLifeCycleObserver(Lifecycle lifecycle) {

        if (mPresenter != null) {
            lifecycle.addObserver(mPresenter);
        }
    }

    private void initPresenter() {
        getIntentData();
        mPresenter = createPresenter();
        onPresenterInjected(mPresenter);
    }

    protected void getIntentData() {

    }

    //获取Presenter的实现
    protected abstract P createPresenter();

    /**
     * Presenter注入之后
     */
    public void onPresenterInjected(P presenter) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter = null;
        }
    }
}
