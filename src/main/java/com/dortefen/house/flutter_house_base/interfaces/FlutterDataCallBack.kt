/*
 * Adapts a MethodChannel result into a callback that accepts only maps. A null or Map success
 * reaches onSuccess, while any other result type and every channel error reach onError, which by
 * default logs the message.
 */
package com.dortefen.house.flutter_house_base.interfaces

import io.flutter.Log
import io.flutter.plugin.common.MethodChannel

abstract class FlutterDataCallBack : MethodChannel.Result {
    override fun success(result: Any?) {
        if (result == null || result is Map<*, *>) {
            onSuccess(result as Map<*, *>?)
        } else {
            onError("数据类型错误,请返回Map<*, *>类型的结果")
        }
    }

    final override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        onError(errorMessage)
    }

    abstract fun onSuccess(result: Map<*, *>?)

    override fun notImplemented() {}

    open fun onError(errorMessage: String?) {
        Log.e("FlutterDataCallBack", errorMessage ?: "")
    }
}
