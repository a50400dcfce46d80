/*
 * Serializable coordinate pair with a current-location flag. Equality and hashing use only
 * latitude and longitude, so the flag does not affect matching.
 */
package com.dortefen.commercial.map.model

import java.io.Serializable

data class Location(
    val latitude: Double?,
    val longitude: Double?,
    var isCurrentLocation: Boolean? = false
) : Serializable {

    /**
     * 经纬度相同即视为同一个对象
     */
    override fun equals(other: Any?): Boolean {
        var flag = false
        if (other != null && other is Location) {
            // A coordinate that is null on both sides counts as equal, since Kotlin == treats two
            // nulls as equal.
            val location = other as Location?
            flag = location!!.latitude == latitude && location.longitude == longitude
        }
        return flag
    }

    /**
     * 同equals()方法
     */
    override fun hashCode(): Int {
        return (latitude?.hashCode() ?: 0) * 31 + (longitude?.hashCode() ?: 0)
    }


}
