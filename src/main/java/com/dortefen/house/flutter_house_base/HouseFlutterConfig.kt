/*
 * A process-wide singleton that holds the Application and an IFlutterConfig, sets up FlutterBoost
 * with delegates built from that config, and registers the config's actions. After that it answers
 * queries by forwarding them to the config or to platform helpers. Examples are version and
 * environment values, request headers and rewritten URLs, native requests, proxy settings, screen
 * sizes and image bytes. init must run first, because every other public method starts with
 * checkInit, which throws while either stored field is null. The request-related methods choose a
 * GET or POST path from the method string.
 */
package com.dortefen.house.flutter_house_base

import android.app.Application
import android.net.Proxy
import com.idlefish.flutterboost.FlutterBoost
import com.dortefen.house.flutter_house_base.HouseFlutterConstant.Companion.ParamKey
import com.dortefen.house.flutter_house_base.HouseFlutterConstant.Companion.ParamValue
import com.dortefen.house.flutter_house_base.impl.FlutterEngineCallback
import com.dortefen.house.flutter_house_base.impl.FlutterPageDelegate
import com.dortefen.house.flutter_house_base.impl.FlutterSetupOption
import com.dortefen.house.flutter_house_base.interfaces.IFlutterConfig
import com.dortefen.house.flutter_house_base.interfaces.INativeRequestCallback
import com.dortefen.house.flutter_house_base.util.DisplayUtils
import com.dortefen.house.flutter_house_base.util.HouseFlutterImageUtil
import com.dortefen.house.flutter_house_base.vo.FlutterAction

class HouseFlutterConfig private constructor() {
  companion object {
    /**
     * Created eagerly when the companion is initialized, so instance() always returns this one
     * object.
     */
    private var mInstance: HouseFlutterConfig = HouseFlutterConfig()

    fun instance(): HouseFlutterConfig {
      return mInstance
    }

    const val mDefaultDartEntry = "main"
    const val mDefaultInitRouter = "/"
    const val mDefaultEmptyUrl = ""

    const val mDefaultDev: Boolean = false
    const val mDefaultVersionName: String = ""
    const val mDefaultVersionCode: String = ""
    const val mDefaultPackageName: String = ""
  }

  private var mApplication: Application? = null
  private var mFlutterConfig: IFlutterConfig? = null

  fun init(application: Application, config: IFlutterConfig) {
    mApplication = application
    mFlutterConfig = config
    // DisplayUtils is initialized here because getScreenInfo reads its pixel sizes later.
    DisplayUtils.init(application)
    FlutterBoost.instance().setup(
        mApplication,
        FlutterPageDelegate(config),
        FlutterEngineCallback(config),
        FlutterSetupOption(config).getSetupOptions()
    )
    // 注册动作
    config.registerActionList()?.let {
      // A null action list skips registration; otherwise the actions are added in list order.
      it.forEach { action: FlutterAction ->
        HouseFlutterActionRegister.addAction(action)
      }
    }
  }

  private fun checkInit() {
    if (mApplication == null || mFlutterConfig == null) {
      throw Exception("HouseFlutter init error, please invoke HouseFlutter.instance().init() to get started.")
    }
  }

  fun writeActionLog(eventId: Int?, eventParams: Map<String, String>?): Boolean {
    checkInit()
    // Once checkInit passes, mFlutterConfig is non-null, so the fallback only matters when the
    // delegate itself yields null. The cast only relabels the generic types of the same map.
    return mFlutterConfig?.writeActionLog(eventId, eventParams as Map<String?, String?>?) ?: false
  }

  fun getVersionName(): String {
    checkInit()
    return mFlutterConfig?.getVersionName() ?: mDefaultVersionName
  }

  fun getVersionCode(): String {
    checkInit()
    return mFlutterConfig?.getVersionCode() ?: mDefaultVersionCode
  }

  fun getPackageName(): String {
    checkInit()
    return mApplication?.packageName ?: mDefaultPackageName
  }

  fun isDevEnv(): Boolean {
    checkInit()
    return mFlutterConfig?.isDevEnv() ?: mDefaultDev
  }

  fun getHeaders(url: String?, method: String?, params: Map<String, String>?, body: Map<String, String>?): Map<String, String> {
    checkInit()
    var headers: Map<String, String> = HashMap()
    method?.let {
      // contains is a substring test on the constant: "get" or "g" selects GET, but "GET" matches
      // neither branch and yields an empty map. nativeRequest uses exact equality instead.
      if (ParamValue.GET.contains(it)) {
        headers = mFlutterConfig?.getGetHeaders(url, params) ?: HashMap()
      } else if (ParamValue.POST.contains(it)) {
        headers = mFlutterConfig?.getPostHeaders(url, params, body) ?: HashMap()
      }
    }
    return headers
  }

  fun getNewUrl(url: String?, method: String?, params: Map<String, String>?, body: Map<String, String>?): String {
    checkInit()
    // Starts from url, or the empty string, so a delegate that returns null leaves the incoming
    // url unchanged.
    var newUrl: String? = url ?: mDefaultEmptyUrl
    method?.let {
      if (ParamValue.GET.contains(it)) {
        mFlutterConfig?.let {
          // The delegate receives the original url, which may be null, rather than the defaulted
          // newUrl.
          newUrl = it.getGetNewUrl(url, params as Map<String?, String?>?) ?: newUrl
        }

      } else if (ParamValue.POST.contains(it)) {
        mFlutterConfig?.let {
          newUrl = it.getPostNewUrl(url, params as Map<String?, String?>?, body as Map<String?, String?>?) ?: newUrl
        }
      }
    }
    return newUrl ?: mDefaultEmptyUrl
  }

  fun nativeRequest(url: String?, method: String?, params: Map<String, String>?, body: Map<String, String>?, callback: INativeRequestCallback) {
    checkInit()
    if (method != null) {
      // Exact, case-sensitive comparison. There is no return value, so every other method string,
      // including null, is reported only through callback.onError.
      if (ParamValue.GET == method) {
        mFlutterConfig?.nativeRequestGet(url, params as MutableMap<String?, String?>?, callback)

      } else if (ParamValue.POST == method) {
        mFlutterConfig?.nativeRequestPost(url, params as MutableMap<String?, String?>?, body as Map<String?, String?>?, callback)
      } else {
        callback.onError(Exception("method must be one of [${ParamValue.GET}/${ParamValue.POST}]"))
      }
    } else {
      callback.onError(Exception("method is empty"))
    }
  }

  fun getNetProxyHost(): String {
    checkInit()
    // Proxy.getDefaultHost returns null when no proxy is set, which becomes the empty string here.
    return Proxy.getDefaultHost() ?: ""
  }

  fun getNetProxyPort(): String {
    checkInit()
    // When no proxy is configured, Android reports -1, so this returns "-1".
    return Proxy.getDefaultPort().toString()
  }

  fun getScreenInfo(): Map<String, Any> {
    checkInit()
    val map: MutableMap<String, Any> = HashMap()
    // The stored pixel values are converted to dp with the Application's display metrics before
    // being returned.
    map[ParamKey.SCREEN_WIDTH] = DisplayUtils.px2dp(mApplication, DisplayUtils.SCREEN_WIDTH_PIXELS)
    map[ParamKey.SCREEN_HEIGHT] = DisplayUtils.px2dp(mApplication, DisplayUtils.SCREEN_HEIGHT_PIXELS)
    map[ParamKey.STATUS_BAR_HEIGHT] = DisplayUtils.px2dp(mApplication, DisplayUtils.STATUS_BAR_HEIGHT)
    return map
  }

  fun getImageByteArray(imageName: String?, resType: String?): ByteArray? {
    checkInit()
    return HouseFlutterImageUtil.getImageByte(mApplication?.applicationContext, imageName, resType)
  }


}
