package com.dortefen.house.flutter_house_base.interfaces

import com.dortefen.house.flutter_house_base.vo.FlutterAction
import io.flutter.embedding.engine.FlutterEngine

/**
 * Host-supplied configuration that FlutterSetupOption, FlutterPageDelegate and
 * FlutterEngineCallback read from.
 */
interface IFlutterConfig {

    /// 注册 Flutter 调用原生的业务方法
    ///
    /// @return 原生方法列表
    fun registerActionList(): List<FlutterAction>

    /// 当前版本号
    ///
    /// @return 版本号
    fun getVersionCode(): String

    /// 当前版本名
    ///
    /// @return 版本名
    fun getVersionName(): String

    fun writeActionLog(eventId: Int?, eventParams: Map<String?, String?>?): Boolean

    /**
     * Results come back through the callback rather than as a return value.
     */
    fun nativeRequestGet(url: String?, params: MutableMap<String?, String?>?, callback: INativeRequestCallback)
    fun nativeRequestPost(url: String?, params: MutableMap<String?, String?>?, body: Map<String?, String?>?, callback: INativeRequestCallback)
    /**
     * Called from the FlutterBoost start callback; the engine may be null.
     */
    fun onEngineStart(engine: FlutterEngine?)

    /// Skip to the target page
    ///
    /// @param url        原生页面路径
    fun openRoute(url: String?, containerName: String?, urlParams: Map<String, Any>?, requestCode: Int?, uniqueId: String?, opaque: Boolean?)

    ///
    /// 获取get请求的header
    ///
    /// @param url url
    /// @param params 参数
    /// @return header
    fun getGetHeaders(url: String?, params: Map<String, String>?): Map<String, String>


    /**
     * Returns the url to request with. SimpleConfig returns the given url unchanged, or an empty
     * string for null.
     */
    fun getGetNewUrl(url: String?, params: Map<String?, String?>?): String


    fun getPostHeaders(url: String?, params: Map<String, String>?, body: Map<String, String>?): Map<String, String>

    /**
     * Same contract as getGetNewUrl, with the request body also passed in.
     */
    fun getPostNewUrl(url: String?, params: Map<String?, String?>?, body: Map<String?, String?>?): String

    /**
     * 获取Dart端入口名
     *
     * @return 名字
     */
    fun dartEntryPoint(): String?

    /// 获取 Flutter 首个界面路由地址
    ///
    /// @return 路由 Flutter 路由地址
    fun initialRoute(): String?

    /// 是否使用Flutter的前后台事件
    fun shouldOverrideBackForegroundEvent(): Boolean

    /// 是否开发环境
    fun isDevEnv(): Boolean

}
