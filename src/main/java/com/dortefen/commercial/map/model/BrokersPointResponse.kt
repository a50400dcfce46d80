/*
 * Serializable wrapper around the broker point list info from one response.
 */
package com.dortefen.commercial.map.model

import java.io.Serializable

data class BrokersPointResponse(
    val getListInfo: BrokerPointsListInfo
) : Serializable {

}
