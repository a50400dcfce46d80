package com.dortefen.house.flutterlib

import android.app.Application
import com.dortefen.house.flutter_house_base.HouseFlutter
import com.dortefen.magpie.MagpieFlutterActionRegister

/**
 * Starts the Flutter side from HouseApplication: HouseFlutter with the app's FlutterConfig, whose
 * action modules also answer the wuba_magpie channel. Runs once per process, because both action
 * registers keep their modules for the process and refuse a second registration.
 */
object MagpieInitializer {
    private var initialized = false

    @JvmStatic
    fun initMagpie(application: Application) {
        if (initialized) return
        initialized = true
        val config = FlutterConfig()
        HouseFlutter.instance().init(application, config)
        config.registerActionList().forEach { MagpieFlutterActionRegister.addAction(it) }
    }
}
