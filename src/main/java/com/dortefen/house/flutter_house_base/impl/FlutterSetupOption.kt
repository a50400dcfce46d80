/*
 * Builds FlutterBoost setup options from the config. It falls back to entrypoint "main" and
 * initial route "/" whenever the config returns null for either, and passes the back/foreground
 * override flag through unchanged.
 */
package com.dortefen.house.flutter_house_base.impl

import com.idlefish.flutterboost.FlutterBoostSetupOptions
import com.dortefen.house.flutter_house_base.interfaces.IFlutterConfig

class FlutterSetupOption(
        private val config: IFlutterConfig
) {

    fun getSetupOptions(): FlutterBoostSetupOptions {
        val builder = FlutterBoostSetupOptions.Builder()
        return builder
                .dartEntrypoint(config.dartEntryPoint() ?: "main")
                .initialRoute(config.initialRoute() ?: "/")
                .shouldOverrideBackForegroundEvent(config.shouldOverrideBackForegroundEvent())
                .build()
    }
}
