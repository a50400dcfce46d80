/*
 * Connects a Flutter method channel named "flutter_wmda" to the native WmdaHelper log sender.
 * Attaching to the engine only stores the plugin binding. The channel is opened when an activity
 * attaches, using that binding's messenger and application context, so engine attach must come
 * first. A "log" call carries a map with actionCode and optional params, which is forwarded to
 * WmdaHelper.instance.sendWmdaLog. The current activity and application sit in companion fields
 * shared by every instance and are cleared on activity detach.
 */
package com.dortefen.house.commonlib.wmda

import android.app.Activity
import android.app.Application
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class FlutterWmdaPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {

    /**
     * Set in setup and reset to null in onDetachedFromActivity.
     */
    companion object {
        var mActivity: Activity? = null
        var application: Application? = null
    }

    var pluginBinding: FlutterPlugin.FlutterPluginBinding? = null
    var activityPluginBinding: ActivityPluginBinding? = null
    private var channel: MethodChannel? = null

    /**
     * Nothing else happens here, because setup also needs the activity that arrives later in
     * onAttachedToActivity.
     */
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        this.pluginBinding = binding
    }

    /**
     * 与flutter连接断开时取消通道Handler
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        if ("log" == call.method) {
            val value = call.arguments
            if (value != null && value is MutableMap<*, *>) {
                val actionCode = value["actionCode"]
                val params = value["params"]
                // actionCode goes through toString then toLong, so a Dart int (1001 gives 1001L)
                // and a numeric string both work; a missing key becomes "null" and toLong throws
                // NumberFormatException.
                val actionCodeValue = actionCode.toString().toLong()
                if (params != null) {
                    // The cast is unchecked because of type erasure, so only the map itself is
                    // checked here and not its entry types.
                    WmdaHelper.instance.sendWmdaLog(actionCodeValue, params as Map<String, String>)
                } else {
                    WmdaHelper.instance.sendWmdaLog(actionCodeValue)
                }
            }
            // Replies null even when the arguments are not a map, so the Dart call still
            // completes.
            result.success(null)
        } else {
            result.notImplemented()
        }
    }

    /**
     * 与activity断开时取消通道Handler
     */
    override fun onDetachedFromActivity() {
        // Clearing the handler and the static activity references stops them from outliving the
        // activity.
        channel?.let {
            channel?.setMethodCallHandler(null)
        }
        channel = null
        application = null
        mActivity = null
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // A configuration change runs this full teardown, then reattach builds a new channel
        // through onAttachedToActivity.
        onDetachedFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {

        this.activityPluginBinding = binding
        setup(
            this.pluginBinding?.binaryMessenger,
            this.pluginBinding?.applicationContext as Application,
            this.activityPluginBinding?.activity
        )
    }

    private fun setup(
        binaryMessenger: BinaryMessenger?,
        application: Application,
        activity: Activity?
    ) {
        FlutterWmdaPlugin.application = application
        mActivity = activity
        // The `!!` throws if the engine binding was never stored.
        channel = MethodChannel(binaryMessenger!!, "flutter_wmda")
        channel?.setMethodCallHandler(this)
    }
}
