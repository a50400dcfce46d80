/*
 * Supplies the app-side hooks of a Flutter container config: routing, HTTP, version info, event
 * logging, request headers, channel module registration and plugin setup. Routing sends every url
 * through the app's jump protocol. A plain Flutter page name is first wrapped in the flutter jump
 * protocol. The closeCur or clearStack flags then act on the activity stack. The intent is
 * resolved and started from whatever activity is on top. GET and POST requests both run through
 * one private Rx pipeline. splicingUrl is shared by routing and POST to turn a map into query
 * parameters.
 */
package com.dortefen.house.flutterlib

import android.net.Uri
import com.dortefen.house.commonlib.BuildConfig
import com.dortefen.house.commonlib.constant.GlobalConfig
import com.dortefen.house.commonlib.network.NetworkInitializer
import com.dortefen.house.commonlib.util.ActivityStackHelper
import com.dortefen.house.commonlib.util.JsonUtils
import com.dortefen.house.commonlib.wmda.FlutterWmdaPlugin
import com.dortefen.house.commonlib.wmda.WmdaHelper
import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.house.flutter_house_base.impl.SimpleConfig
import com.dortefen.house.flutter_house_base.interfaces.INativeRequestCallback
import com.dortefen.house.flutter_house_base.vo.FlutterAction
import com.dortefen.house.flutterlib.channelModule.BottomPopupModule
import com.dortefen.house.flutterlib.channelModule.DialogModule
import com.dortefen.house.flutterlib.channelModule.FlutterDataProvider
import com.dortefen.house.flutterlib.channelModule.SecretSafeCallModule
import com.dortefen.house.jumpcenterlib.CommonJumpParser
import com.dortefen.house.jumpcenterlib.PageTransferManager
import com.dortefen.image_selector.plugin.ImageSelectorPlugin
import io.flutter.embedding.engine.FlutterEngine
import com.dortefen.rx.RxDataManager
import io.flutter.plugins.GeneratedPluginRegistrant
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class FlutterConfig : SimpleConfig() {

    fun splicingUrl(url: String, params: Map<String, Any>?): String {
        var newUrl = url
        if (null != params && params.isNotEmpty()) {
            val builder = Uri.parse(url).buildUpon()
            for (key in params.keys) {
                val value = params[key]
                if (value != null) builder.appendQueryParameter(key, value.toString())
            }
            newUrl = builder.toString()
        }
        return newUrl
    }

    override fun openRoute(url: String?, containerName: String?, urlParams: Map<String, Any>?,
                           requestCode: Int?, uniqueId: String?, opaque: Boolean?) {
        var protocolUrl = url
        // A url that is not a protocol is a Flutter page: the fixed flutter jump protocol carries
        // Dart's arguments and the container_name (containerName, else the page name itself) as
        // JSON in the "params" query value.
        if (!CommonJumpParser.isUriProtocol(url)) {
            // Keys of urlParams come first and container_name is added last, so it replaces any
            // container_name in urlParams. Example: url "home", containerName null, urlParams
            // {id=1} gives params JSON holding id=1 and container_name="home".
            protocolUrl = splicingUrl("wbHouseCommercial://jump/house/flutter",
                    mapOf("params" to JsonUtils.mapToJson(urlParams.orEmpty() + ("container_name" to (containerName ?: url)))))
        }
        // Flags are read from the top-level query only. A page name wrapped above keeps everything
        // inside the params JSON, so closeCur and clearStack act only on urls that were already
        // protocols.
        val mUri = Uri.parse(protocolUrl)
        val clearStack = mUri.getQueryParameter("clearStack")
        val closeCur = mUri.getQueryParameter("closeCur")
        // closeCur is checked first, so when both flags are "1" only the top activity is finished
        // and the stack is not cleared.
        if ("1" == closeCur) {
            if (ActivityStackHelper.getInstance().topStackActivity != null) {
                ActivityStackHelper.getInstance().topStackActivity.finish()
            }
        } else if ("1" == clearStack) {
            // 1 表示清空堆栈
            ActivityStackHelper.getInstance().clearAll()
        }
        // Runs after any finish or clearAll and reads the top activity again. If no intent is
        // resolved for the protocol, nothing is started.
        val wubaIntent = PageTransferManager.getJumpIntentByProtocol(ActivityStackHelper.getInstance().topStackActivity,
                protocolUrl, uniqueId)

        if (wubaIntent != null) {
            val context = ActivityStackHelper.getInstance().topStackActivity
            PageTransferManager.startActivity(context, wubaIntent, null)
        }
    }

    override fun nativeRequestGet(url: String?, params: MutableMap<String?, String?>?, callback: INativeRequestCallback) {
        nativeRequest(RxRequest<String>().setUrl(url).setMethod(RxRequest.GET).addParamMap(params), callback)
    }

    override fun nativeRequestPost(url: String?, params: MutableMap<String?, String?>?, body: Map<String?, String?>?,
                                   callback: INativeRequestCallback) {
        // For POST the params map becomes the url's query string and body becomes the request
        // parameters. A null url is spliced as an empty string.
        val request = RxRequest<String>().setUrl(splicingUrl(url ?: "", params as Map<String, Any>?))
        nativeRequest(request.setMethod(RxRequest.POST).addParamMap(body), callback)
    }

    /**
     * Flutter's requests go through the app's network layer; Dart gets the body text or the error.
     */
    private fun nativeRequest(request: RxRequest<String>, callback: INativeRequestCallback) {
        // The request executes on the io scheduler and both callbacks are delivered on the main
        // thread, so the callback may touch UI.
        RxDataManager.getHttpEngine().exec<String>(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ callback.onResponse(it) }, { callback.onError(it) })
    }

    override fun getVersionName(): String = GlobalConfig.getInstance().versionName

    /**
     * Reads the installed version code of the app's own package from PackageManager and returns it
     * as text.
     */
    override fun getVersionCode(): String = GlobalConfig.getInstance().context.run {
        packageManager.getPackageInfo(packageName, 0).versionCode.toString() }

    /**
     * Reports a development environment whenever the build is not the online build.
     */
    override fun isDevEnv() = !BuildConfig.IS_ONLINE

    /**
     * Returns true only when eventId is non-null and the log was handed to WmdaHelper. A null
     * eventId sends nothing and returns false.
     */
    override fun writeActionLog(eventId: Int?, eventParams: Map<String?, String?>?) = eventId?.let {
        WmdaHelper.instance.sendWmdaLog(it.toLong(), eventParams as Map<String, String>?); true } ?: false

    /**
     * Headers come from the network layer alone; url and params do not change them, and POST uses
     * the same headers.
     */
    override fun getGetHeaders(url: String?, params: Map<String, String>?) = NetworkInitializer.getHttpHeaders()

    override fun getPostHeaders(url: String?, params: Map<String, String>?, body: Map<String, String>?) =
            NetworkInitializer.getHttpHeaders()

    /**
     * Registers four channel modules, each identified by its Class.
     */
    override fun registerActionList() = mutableListOf<FlutterAction>().apply {
        add(FlutterAction(FlutterDataProvider::class.java))
        add(FlutterAction(SecretSafeCallModule::class.java))
        add(FlutterAction(DialogModule::class.java))
        add(FlutterAction(BottomPopupModule::class.java))
    }

    /**
     * The super call runs even for a null engine. Generated plugins are registered before the two
     * plugins added by hand.
     */
    override fun onEngineStart(engine: FlutterEngine?) {
        super.onEngineStart(engine)
        engine ?: return
        GeneratedPluginRegistrant.registerWith(engine)
        with(engine.plugins){
            add(ImageSelectorPlugin())
            add(FlutterWmdaPlugin())
        }
    }
}
