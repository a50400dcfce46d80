/*
 * Gives IFlutterConfig implementers default behaviour for every member except openRoute, which
 * stays abstract, so a subclass only has to supply routing. Header builders return empty maps, and
 * URL rewriters return the given url, or an empty string for null. The entrypoint and initial
 * route match the fallbacks used in FlutterSetupOption. Version strings are empty, dev mode and
 * the back/foreground override are off, and action logging reports false.
 */
package com.dortefen.house.flutter_house_base.impl

import com.dortefen.house.flutter_house_base.interfaces.IFlutterConfig
import com.dortefen.house.flutter_house_base.interfaces.INativeRequestCallback
import com.dortefen.house.flutter_house_base.vo.FlutterAction
import io.flutter.embedding.engine.FlutterEngine

abstract class SimpleConfig : IFlutterConfig {
    override fun registerActionList(): List<FlutterAction> {
        return listOf()
    }

    override fun getGetHeaders(url: String?, params: Map<String, String>?): Map<String, String> {
        return mapOf()
    }

    override fun getGetNewUrl(url: String?, params: Map<String?, String?>?): String {
        return url ?: ""
    }

    override fun getPostHeaders(url: String?, params: Map<String, String>?, body: Map<String, String>?): Map<String, String> {
        return mapOf()
    }

    override fun getPostNewUrl(url: String?, params: Map<String?, String?>?, body: Map<String?, String?>?): String {
        return url ?: ""
    }

    override fun dartEntryPoint(): String? {
        return "main"
    }

    override fun getVersionName(): String {
        return ""
    }

    override fun getVersionCode(): String {
        return ""
    }

    override fun initialRoute(): String? {
        return "/"
    }

    override fun isDevEnv(): Boolean {
        return false
    }

    override fun writeActionLog(eventId: Int?, eventParams: Map<String?, String?>?): Boolean {
        return false
    }

    /**
     * This default never invokes the callback, so a caller waiting on it receives neither
     * onResponse nor onError; the POST default below behaves the same way.
     */
    override fun nativeRequestGet(url: String?, params: MutableMap<String?, String?>?, callback: INativeRequestCallback) {
        return
    }

    override fun nativeRequestPost(url: String?, params: MutableMap<String?, String?>?, body: Map<String?, String?>?, callback: INativeRequestCallback) {
        return
    }

    override fun shouldOverrideBackForegroundEvent(): Boolean {
        return false
    }

    override fun onEngineStart(engine: FlutterEngine?) {
    }

}
