/*
 * Response wrapper whose data holds a possibly null list of cluster points.
 */
package com.dortefen.commercial.map.model

data class AggregatePointsResp(val data: List<AggregatePointBean>?)
