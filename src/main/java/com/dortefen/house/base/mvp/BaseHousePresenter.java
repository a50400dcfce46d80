/*
 * Base presenter that holds its view, which is also the LifecycleOwner it observes. Rx
 * subscriptions passed to bindLifecycle are collected in one CompositeSubscription. onDestroy
 * unsubscribes them, then removes this observer from the owner's lifecycle and clears the owner,
 * so the removal happens only once. The other callbacks only log.
 */
package com.dortefen.house.base.mvp;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.rx.utils.RxUtils;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseHousePresenter<V extends IHouseView> implements IHousePresenter {

    protected CompositeSubscription compositeSubscription;
    protected V mView;
    /**
     * Package-private and the same object as mView, kept separately so onDestroy can clear it
     * while mView stays set.
     */
    LifecycleOwner lifecycleOwner;

    public BaseHousePresenter(V mView) {
        this.mView = mView;
        lifecycleOwner = mView;
    }

    protected void bindLifecycle(Subscription subscription) {
        // Get a usable composite from the helper, then add the subscription so onDestroy can
        // unsubscribe it together with the rest.
        compositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(compositeSubscription);
        compositeSubscription.add(subscription);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        LOGGER.d("Presenter Lifecycle", "onCreate");
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        LOGGER.d("Presenter Lifecycle", "onStart");
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        LOGGER.d("Presenter Lifecycle", "onResume");
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        LOGGER.d("Presenter Lifecycle", "onPause");
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        LOGGER.d("Presenter Lifecycle", "onStop");
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        Log.d("Presenter Lifecycle", "onDestroy");
        RxUtils.unsubscribeIfNotNull(compositeSubscription);
        compositeSubscription = null;

        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
    }

    @Override
    public void onLifecycleChanged(LifecycleOwner owner, Lifecycle.Event event) {
        Log.d("Presenter Lifecycle", "onLifecycleChanged");
    }
}
