/*
 * Keeps a process-wide map from module name to FlutterAction and dispatches calls to the
 * registered classes by reflection. A module must be registered before it is invoked.
 */
package com.dortefen.magpie

import com.dortefen.magpie.inter.ChannelClz
import com.dortefen.house.flutter_house_base.vo.FlutterAction

import java.lang.reflect.Method

object MagpieFlutterActionRegister {
     private val mActionsClassMap = mutableMapOf<String, FlutterAction>()
     /**
      * Throws for null input, a class without ChannelClz, an empty module or a duplicate module.
      * Returns the registry so calls can be chained.
      */
     fun addAction(vo: FlutterAction?): MagpieFlutterActionRegister {
         if (vo?.moduleClz != null) {
             val action = vo.moduleClz.getAnnotation(ChannelClz::class.java)
             if (action == null) {
                 throw RuntimeException("请使用ChannelClz注解声明此类")
             } else {
                 val module = action.module
                 if (module.isEmpty()) {
                     throw RuntimeException("module不能为空")
                 } else {
                     if (mActionsClassMap.containsKey(module)) {
                         throw RuntimeException("action:$module" + "已注册")
                     } else {
                         mActionsClassMap[module] = vo
                     }
                 }
             }
         } else {
             throw java.lang.RuntimeException("参数不能为空")
         }
         return MagpieFlutterActionRegister
     }

    /**
     * Creates a fresh instance per call through the no-argument constructor and invokes the public
     * method named method that takes one Map. An unknown module or a printed reflection failure
     * yields null.
     */
    fun invokeNativeMethod(moduleName: String, method: String, paramMap: Map<String, Any?>?): Any? {
        try {
            val moduleClz = mActionsClassMap[moduleName]
            val instance = moduleClz?.moduleClz?.newInstance()
            val methodInstance: Method? = moduleClz?.moduleClz?.getMethod(method, Map::class.java)
            return methodInstance?.invoke(instance, paramMap)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
