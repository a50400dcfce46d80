/*
 * Wraps a channel module's Class so FlutterConfig can register it.
 */
package com.dortefen.house.flutter_house_base.vo

import com.dortefen.magpie.vo.BaseAction

data class FlutterAction(
        var moduleClz: Class<*>
): BaseAction()
