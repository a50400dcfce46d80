/*
 * Application entry point that runs the base application setup, marks the privacy policy as
 * accepted for the Baidu map SDK and then initializes it, logging the error instead of crashing if
 * initialization throws.
 */
package com.dortefen.commercial.map

import android.util.Log
import com.baidu.mapapi.SDKInitializer
import com.dortefen.commons.BusinessRegisterApplication

class CommercialMapApplication(): BusinessRegisterApplication() {

    override fun onCreate() {
        super.onCreate()
        initMap()
    }

    private fun initMap() {
        // 先同意隐私政策，再初始化百度地图 SDK
        SDKInitializer.setAgreePrivacy(applicationContext, true)
        try {
            // 使用 ApplicationContext 初始化 SDK，异常时记录日志
            SDKInitializer.initialize(applicationContext)
        } catch (e: Exception) {
            Log.e("CommercialMapApplication", "Map SDK initialization failed", e)
        }
    }
}
