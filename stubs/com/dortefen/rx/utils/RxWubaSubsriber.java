// Working replacement for the rx data layer's base subscriber (com.dortefen.rx, not served): completion is ignored, errors are logged.
package com.dortefen.rx.utils;

import android.util.Log;

import rx.Subscriber;

public abstract class RxWubaSubsriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.w("RxWubaSubsriber", "request failed", e);
    }
}
