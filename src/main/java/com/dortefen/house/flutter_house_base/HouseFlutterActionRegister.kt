/*
 * Keeps a registry from module name to FlutterAction, filled by addAction from each class's
 * ChannelModule annotation. invokeNativeMethod reads the registry, creates the class and calls a
 * named method on it by reflection. invokeFlutterMethod goes the other way, passing a call to the
 * FlutterHouseBasePlugin attached to the FlutterBoost engine.
 */
package com.dortefen.house.flutter_house_base

import com.idlefish.flutterboost.FlutterBoost
import com.dortefen.magpie.inter.ChannelClz as ChannelModule
import com.dortefen.house.flutter_house_base.interfaces.FlutterDataCallBack
import com.dortefen.house.flutter_house_base.vo.FlutterAction
import io.flutter.plugin.common.MethodChannel
import java.util.LinkedHashMap

object HouseFlutterActionRegister {// 单例模式

    private val mActionsClassMap: MutableMap<String, FlutterAction> = LinkedHashMap()

    /**
     * 添加方法
     */
    fun addAction(vo: FlutterAction?): HouseFlutterActionRegister {
        // Throws for a null action or class, a missing annotation, an empty module or a module
        // that is already registered; otherwise returns itself so registrations can be chained.
        if (vo?.moduleClz == null) {
            throw RuntimeException("参数不能为空")
        }
        val channelModule = vo.moduleClz.getAnnotation(ChannelModule::class.java)
                ?: throw RuntimeException("请使用ChannelModule注解声明此类")
        val module = channelModule.module
        if (module.isEmpty()) {
            throw RuntimeException("module不能为空")
        }
        if (mActionsClassMap.containsKey(module)) {
            throw RuntimeException("action:" + module + "已注册")
        }
        mActionsClassMap[module] = vo
        return this
    }

    fun invokeNativeMethod(moduleName: String, method: String, paramMap: Map<String, Any?>?): Any? {
        var actionTemp: Any? = null
        try {
            val action = mActionsClassMap[moduleName]
            val actionClass = action?.moduleClz
            val actionObject = actionClass?.newInstance()
            // A fresh object is created for each call, and the method must be public and take a
            // single Map, so module "m" with name "open" runs m's open(Map).
            val actionMethod = actionClass?.getMethod(method, MutableMap::class.java)
            if (actionMethod != null) {
                actionTemp = actionMethod.invoke(actionObject, paramMap)
            }
        } catch (e1: Exception) {
            // Any failure, such as a missing method or constructor or an exception inside the
            // method, is printed and yields null.
            e1.printStackTrace()
        }
        return actionTemp
    }

    /**
     * 提供给Native调用Flutter Method
     */
    fun invokeFlutterMethod(method: String, arguments: Map<String, Any>?, callback: FlutterDataCallBack? = null){
        // Returns silently when the plugin is not on the engine, so the callback is never called.
        val houseFlutterBasePlugin = FlutterBoost.instance().engine.plugins.get(FlutterHouseBasePlugin::class.java) as? FlutterHouseBasePlugin
                ?: return
        houseFlutterBasePlugin.invokeMethod(method, arguments, callback as MethodChannel.Result?)
    }
}
