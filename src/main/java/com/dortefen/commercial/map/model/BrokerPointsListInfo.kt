/*
 * Serializable list of broker points together with a separate total count.
 */
package com.dortefen.commercial.map.model

import java.io.Serializable

data class BrokerPointsListInfo(
    val infoList: List<BrokersPointBean>,
    val totalNum: Int
) : Serializable
