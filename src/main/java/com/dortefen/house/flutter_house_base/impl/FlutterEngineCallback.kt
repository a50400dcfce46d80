/*
 * Forwards FlutterBoost's engine-start callback to the supplied config's onEngineStart, passing
 * the possibly null engine through unchanged.
 */
package com.dortefen.house.flutter_house_base.impl

import com.idlefish.flutterboost.FlutterBoost
import com.dortefen.house.flutter_house_base.interfaces.IFlutterConfig
import io.flutter.embedding.engine.FlutterEngine

class FlutterEngineCallback(
        private val config: IFlutterConfig
): FlutterBoost.Callback {

    /**
     * 获取engine
     */
    override fun onStart(engine: FlutterEngine?) {
        config.onEngineStart(engine)
    }
}
