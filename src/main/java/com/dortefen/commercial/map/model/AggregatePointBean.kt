/*
 * Serializable cluster point holding a location, a count, a title and ids.
 */
package com.dortefen.commercial.map.model

import com.baidu.mapapi.map.Overlay

import java.io.Serializable

/**
 * 聚合点
 */
data class AggregatePointBean constructor(
    val location: Location?,
    val num: Int,
    val title: String?,
    val businessId: Long?,
    val districtId: Long?) : Serializable {
    /**
     * Declared in the class body, so it is excluded from equals, hashCode and copy.
     */
    var overlay: Overlay ?= null
}
