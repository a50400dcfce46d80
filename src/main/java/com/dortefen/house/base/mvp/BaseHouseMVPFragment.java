package com.dortefen.house.base.mvp;

import android.os.Bundle;

/**
 * Fragment counterpart of BaseHouseMVPActivity: the presenter is created with the fragment and
 * follows its lifecycle.
 */
public abstract class BaseHouseMVPFragment<P extends IHousePresenter> extends BaseFragment {

    protected P mPresenter;

    protected abstract P createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mPresenter = createPresenter();
        super.onCreate(savedInstanceState);
        if (mPresenter != null) {
            getLifecycle().addObserver(mPresenter);
        }
    }
}
