/*
 * Holds a string-keyed result map, null unless one is given.
 */
package com.dortefen.house.flutter_house_base.vo

data class FlutterResultVo(
        var result: Map<String, Any>? = null
)
