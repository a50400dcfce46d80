/*
 * Receives the outcome of a native request made for Flutter: either the response text or the
 * failure.
 */
package com.dortefen.house.flutter_house_base.interfaces

interface INativeRequestCallback {
    fun onResponse(response: String?)
    fun onError(throwable: Throwable?)
}
