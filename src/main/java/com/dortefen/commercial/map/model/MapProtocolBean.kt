package com.dortefen.commercial.map.model

import java.io.Serializable

/**
 * 地图页路由参数对象
 *
 */
data class MapProtocolBean(
    val aggregateUrl: String?,
    val brokerUrl: String?,
    val brokerList:String?,
    val type: String?,
    val latitude: String?,
    val longitude: String?
) : Serializable
