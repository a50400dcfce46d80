/*
 * Exposes a lazily created singleton that forwards initialization to HouseFlutterConfig and
 * native-to-Dart calls to HouseFlutterActionRegister; it keeps no state of its own.
 */
package com.dortefen.house.flutter_house_base

import android.app.Application
import com.dortefen.house.flutter_house_base.interfaces.FlutterDataCallBack
import com.dortefen.house.flutter_house_base.interfaces.IFlutterConfig

class HouseFlutter private constructor() {

    companion object {

        // 单例模式
        private var mInstance: HouseFlutter? = null

        // 单例模式
        fun instance(): HouseFlutter {
            // Created on the first call; later calls return the same instance.
            if (mInstance == null) {
                mInstance = HouseFlutter()
            }
            return mInstance as HouseFlutter
        }
    }

    fun init(application: Application, config: IFlutterConfig){
        HouseFlutterConfig.instance().init(application, config);
    }

    fun invokeFlutterMethod(method: String, arguments: Map<String,Any>?, callback: FlutterDataCallBack? = null){
        HouseFlutterActionRegister.invokeFlutterMethod(method, arguments, callback)
    }
}
