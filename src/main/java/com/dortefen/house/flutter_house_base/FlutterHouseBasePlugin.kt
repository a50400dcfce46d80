/*
 * Registers the flutter_house_base method channel when attached to an engine and answers Dart
 * calls by method name. A fixed set of names is answered directly from HouseFlutterConfig. Any
 * other non-empty name goes to dealAction, which reads the module, name and params arguments and
 * runs a registered module method through HouseFlutterActionRegister. Results may be plain values,
 * FlutterResultVo wrappers or Observables answered later on the main thread. invokeMethod sends
 * calls the other way and needs onAttachedToEngine to have set the channel first.
 */
package com.dortefen.house.flutter_house_base

import androidx.annotation.NonNull
import com.dortefen.house.flutter_house_base.interfaces.INativeRequestCallback
import com.dortefen.house.flutter_house_base.vo.FlutterResultVo
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.internal.util.ActionSubscriber

/** FlutterHouseBasePlugin */
class FlutterHouseBasePlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private val channelName = "flutter_house_base";
  /**
   * Assigned only in onAttachedToEngine; reading it before then, as invokeMethod does, throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var channel : MethodChannel

  override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, channelName)
    channel.setMethodCallHandler(this)
  }

  override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
    // Only the handler is cleared; the channel reference stays, and Dart calls on it no longer
    // reach this plugin.
    channel.setMethodCallHandler(null)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    val method = call.method;
    if("getVersionName" == method){
      result.success(HouseFlutterConfig.instance().getVersionName())
      return
    }
    if("getVersionCode" == method){
      result.success(HouseFlutterConfig.instance().getVersionCode())
      return
    }
    if("getPackageOrBundleName" == method){
      result.success(HouseFlutterConfig.instance().getPackageName())
      return
    }
    if("isDevEnv" == method){
      result.success(HouseFlutterConfig.instance().isDevEnv())
      return
    }
    if("writeEventLog" == method){
      val eventId: Int? = call.argument("eventId")
      // Missing arguments come through as null and are passed on to HouseFlutterConfig unchanged.
      val eventParams: Map<String, String>? = call.argument("eventParams")
      result.success(HouseFlutterConfig.instance().writeActionLog(eventId,eventParams))
      return
    }
    if("getNetProxy" == method){
      val finalResult: MutableMap<String, Any?> = HashMap()
      finalResult["ip"] = HouseFlutterConfig.instance().getNetProxyHost()
      finalResult["port"] = HouseFlutterConfig.instance().getNetProxyPort()
      result.success(finalResult)
      return
    }
    if("getRequestHeader" == method){
      val url: String? = call.argument("url")
      // Shadows the dispatched method name inside this branch and holds the call's "method"
      // argument instead.
      val method: String? = call.argument("method")
      val params: Map<String, String>? = call.argument("params")
      val body: Map<String, String>? = call.argument("body")
      val finalResult: MutableMap<String, Any?> = HashMap()
      finalResult["newUrl"] = HouseFlutterConfig.instance().getNewUrl(url, method, params, body)
      finalResult["headers"] = HouseFlutterConfig.instance().getHeaders(url, method, params, body)
      result.success(finalResult)
      return
    }
    if("nativeRequest" == method){
      val url: String? = call.argument("url")
      val method: String? = call.argument("method")
      val params: Map<String, String>? = call.argument("params")
      val body: Map<String, String>? = call.argument("body")
      // The branch returns without answering, and the callback answers later. An error is also
      // sent through success, as its message or an empty string, so Dart gets a string in both
      // cases.
      HouseFlutterConfig.instance().nativeRequest(
              url,
              method,
              params,
              body,
              object : INativeRequestCallback{
                override fun onResponse(response: String?) {
                  result.success(response?:"")
                }

                override fun onError(throwable: Throwable?) {
                  result.success(throwable?.message?:"")
                }
              }
      )
      return
    }
    if("getNativeImage" == method){
      // The Dart-side keys imageName and imageResType are passed as the url and suffix arguments.
      val url: String? = call.argument("imageName")
      val suffix: String? = call.argument("imageResType")
      result.success(HouseFlutterConfig.instance().getImageByteArray(url, suffix))
      return
    }
    if("getScreenInfo" == method){
      result.success(HouseFlutterConfig.instance().getScreenInfo())
      return
    }
    // Only the generic path is guarded; exceptions from the named branches above leave
    // onMethodCall uncaught.
    try {
      if ((call.method == null || call.method.isEmpty())) {
        result.notImplemented();
      } else {
        dealAction(call, result)
      }
    } catch (e: Exception) {
      e.printStackTrace()
      result.error("处理异常", e.message, e)
    }
  }

  /**
   * If "name" or "module" is missing, the call is answered with notImplemented.
   */
  private fun dealAction(@NonNull call: MethodCall, @NonNull result: Result) {
    val params = call.argument<Map<String, Any?>>("params")
    val name = call.argument<String>("name") ?: return result.notImplemented()
    val module = call.argument<String>("module") ?: return result.notImplemented()
    // A FlutterResultVo is unwrapped, and an Observable is answered when it emits, completes or
    // fails. Anything else answers an empty string, including the null returned for an unknown
    // module or a failed reflective call.
    val actionTemp = HouseFlutterActionRegister.invokeNativeMethod(module, name, params)
    if (actionTemp is FlutterResultVo) {
      result.success(actionTemp.result)
    } else if (actionTemp is Observable<*>) {
      // Result must be answered on the platform thread, hence observeOn. Completing without a
      // value answers null.
      var answered = false
      actionTemp.observeOn(AndroidSchedulers.mainThread()).subscribe(
              ActionSubscriber<Any?>(
                      { o -> answered = true; result.success((o as? FlutterResultVo)?.result) },
                      { throwable -> result.error("close page error", throwable.message, "") },
                      { if (!answered) result.success(null) }))
    } else {
      result.success("")
    }
  }

  /**
   * 提供给Native调用 FlutterMethod
   */
  fun invokeMethod(method: String, args: Any?, flutterResult: Result?) {
    // Sends a call to Dart, and the optional Result receives its reply; the channel must already
    // be set by onAttachedToEngine.
    channel.invokeMethod(method, args, flutterResult)
  }
}
