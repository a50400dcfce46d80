/*
 * A single-method callback through which the SDK services return their results.
 */
package com.dortefen.loginsdk.external;

public interface ILoginCallback<T> {
    void onResult(T result);
}
