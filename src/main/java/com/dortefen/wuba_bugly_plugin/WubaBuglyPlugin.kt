/*
 * Connects a Flutter method channel named "wuba_bugly_plugin" to CrashUtil. Attaching keeps the
 * application context and registers this handler. "initBugly" and "postCrash" read map arguments
 * and pass them on. Detaching clears both the handler and the context.
 */
package com.dortefen.wuba_bugly_plugin

import android.content.Context
import androidx.annotation.NonNull
import com.dortefen.wuba_bugly_plugin.utils.CrashUtil
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class WubaBuglyPlugin : FlutterPlugin, MethodCallHandler {


    private lateinit var channel: MethodChannel
    private var context: Context? = null

    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPluginBinding) {
        context = flutterPluginBinding.applicationContext
        channel =
            MethodChannel(flutterPluginBinding.getBinaryMessenger(), "wuba_bugly_plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(
        @NonNull call: MethodCall,
        @NonNull result: Result
    ) {
        if (call.method == "initBugly") {
            // If the arguments are not a map, the method returns without sending any reply.
            var argument = call.arguments as? Map<*, *> ?: return
            // A missing key gives null, and toString turns it into the text "null".
            var appId=argument["appId"].toString()
            // The context is set only in onAttachedToEngine, so this call must come after attach
            // and before detach.
            CrashUtil.initBugly(context!!,appId)
            result.success(true)
        } else if (call.method == "postCrash") {
            var argument = call.arguments as? Map<*, *> ?: return
            var crashMessage=argument["crashMessage"].toString()
            var crashStack=argument["crashStack"].toString()
            CrashUtil.postCrash(crashMessage, crashStack)
            result.success("")
        }
        else {
            // Any other method name gets notImplemented.
            result.notImplemented()
        }

    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPluginBinding) {
        // Removing the handler stops further calls from reaching this instance.
        channel.setMethodCallHandler(null)
        context = null
    }
}
