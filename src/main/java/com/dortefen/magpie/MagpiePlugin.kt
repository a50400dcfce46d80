/*
 * Bridges a Flutter method channel to the reflective registry. Each incoming call carries module,
 * name and params arguments; these are dispatched through MagpieFlutterActionRegister and answered
 * on the same Result. invokeMethod sends calls the other way and needs the channel created in
 * onAttachedToEngine.
 */
package com.dortefen.magpie

import com.dortefen.house.flutter_house_base.vo.FlutterResultVo

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.internal.util.ActionSubscriber

class MagpiePlugin: FlutterPlugin, MethodCallHandler {

  private lateinit var channel: MethodChannel
  private val channelName: String = "wuba_magpie"

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, channelName)
    channel.setMethodCallHandler(this)
  }


  override fun onMethodCall(call: MethodCall, result: Result) {
    try {
      if(call.method.isNullOrEmpty()){
        result.notImplemented()
        return
      }
      dealAction(call, result)
    } catch (e: Exception) {
      e.printStackTrace()
      // An exception thrown during dispatch is turned into a Flutter error, so the Dart side gets
      // a reply instead of none.
      result.error("处理异常", e.message, e)
    }
  }

  private fun dealAction(call: MethodCall, result: Result) {
    val params: Map<String, Any?>? = call.argument("params")
    val methodName = call.argument<String>("name")
    // Both name and module are required. params may be absent and is then passed on as null.
    if (methodName == null || call.argument<String>("module") == null) {
      result.notImplemented()
      return
    }
    methodName?.let {
      val actionName = call.argument<String>("module")
      actionName?.let {
        val res = MagpieFlutterActionRegister.invokeNativeMethod(actionName, methodName, params)
        // A synchronous FlutterResultVo is answered at once. Any other value that is not an
        // Observable, null included, is answered with an empty string.
        when (res) {
          is FlutterResultVo  -> {
            result.success(res.result)
          }
          is Observable<*> -> {
           // Flutter requires Result replies on the platform main thread, so emissions are moved
           // there first. Completing without a value answers null.
           var answered = false
           res.observeOn(AndroidSchedulers.mainThread())
                .subscribe(ActionSubscriber(
                { flResult ->
                    answered = true
                    // An emission that is not a FlutterResultVo is answered with null.
                    var ret = flResult as? FlutterResultVo
                    result.success(ret?.result)
                },
                { e ->
                  result.error("close page error", e.message, "")
                },
                { if (!answered) result.success(null) })
            )
          }
          else -> result.success("")
        }
      }
    }
  }

  /**
   * Only the handler is removed; the channel field keeps its value.
   */
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  /**
   * Sends a call from Android to Dart; callback receives the Dart reply and may be null.
   * onAttachedToEngine must have run first, because channel is lateinit.
   */
  fun invokeMethod(method: String, arguments: Any?, callback: Result?) {
    channel.invokeMethod(method, arguments, callback)
  }


}
