/*
 * Sends both native and Flutter page pushes from FlutterBoost to the config's openRoute, handling
 * each path the same way. When the arguments carry a containerName that is non-blank after
 * trimming, the flutter__ prefix is stripped from the trimmed page name. Otherwise the page name
 * passes through as is, and a null options object reaches openRoute as all nulls.
 */
package com.dortefen.house.flutter_house_base.impl

import com.idlefish.flutterboost.FlutterBoostDelegate
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.dortefen.house.flutter_house_base.interfaces.IFlutterConfig

class FlutterPageDelegate(private val config: IFlutterConfig) : FlutterBoostDelegate {

    override fun pushNativeRoute(options: FlutterBoostRouteOptions?) {
        val containerName = options?.arguments()?.get("containerName")?.toString()?.trim()
        var pageName = options?.pageName()?.toString()?.trim()
        // For example, pageName "flutter__detail" with containerName "main" becomes "detail",
        // while with no containerName it stays "flutter__detail".
        if (!containerName.isNullOrEmpty()&&pageName!=null) {
            pageName = pageName.removePrefix("flutter__")
        }
        config.openRoute(pageName, containerName, options?.arguments(), options?.requestCode(),
            options?.uniqueId(), options?.opaque())
    }

    override fun pushFlutterRoute(options: FlutterBoostRouteOptions?) {
        val containerName = options?.arguments()?.get("containerName")?.toString()?.trim()
        var pageName = options?.pageName()?.toString()?.trim()
        if (!containerName.isNullOrEmpty()&&pageName!=null) {
            pageName = pageName.removePrefix("flutter__")
        }

        config.openRoute(pageName, containerName, options?.arguments(), options?.requestCode(),
            options?.uniqueId(), options?.opaque())
    }
}
