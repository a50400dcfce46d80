package com.dortefen.loginsdk.mvp;

import rx.functions.Action1;

/**
 * A presenter's UI update. It is an Action1, so presenters keep plain Rx actions and hosts may
 * hand either form.
 */
public interface UIAction<T> extends Action1<T> {
    void onUpdateUIElements(T t);

    @Override
    default void call(T t) {
        onUpdateUIElements(t);
    }
}
