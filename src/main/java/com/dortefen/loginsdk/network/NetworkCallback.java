package com.dortefen.loginsdk.network;

/**
 * Result of a WuBaRequest, delivered on the main thread. A cancelled call is an error unless
 * onCancel is overridden.
 */
public abstract class NetworkCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onError(Exception e);

    public void onCancel() {
        onError(new Exception("request canceled"));
    }
}
