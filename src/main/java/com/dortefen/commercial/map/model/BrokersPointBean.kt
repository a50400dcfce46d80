/*
 * Serializable map point for a broker, carrying display data plus mutable overlay and selection
 * state. Equality and hashing depend only on avatarUrl and location, so two brokers sharing both
 * collapse together in sets and maps.
 */
package com.dortefen.commercial.map.model

import android.view.View
import com.baidu.mapapi.map.Overlay
import com.dortefen.house.commonlib.model.TelInfoBean
import com.dortefen.house.commonlib.util.TimeUtil
import java.io.Serializable

data class BrokersPointBean(
    //头像
    val avatarUrl: String?,

    //经纪人板块
    val brokerBlock: String?,

    //公司名
    val companyName: String?,

    val id: String?,

    //经纬度信息
    val location: Location?,

    //名字
    val name: String?,

    val telInfo: TelInfoBean?,

    //楼盘上所有经纪人时，时间-联系过
    var time:String?,
    //标签
    var tag: BrokerTagBean?,
    //跳转action
    val jumpAction: String?
) : Serializable {

    //用于显示时间格式
    val showTime: String
        get() {
            // A null, non-numeric or non-positive time gives an empty string, which makes
            // showTimeBool return View.GONE.
            return if ((time?.toLongOrNull() ?: 0) > 0) {
                TimeUtil.getTimeDurationFormat(time?.toLongOrNull() ?: 0) + "联系过"
            } else {
                ""
            }
        }

    val showTimeBool:Int
        get() {return if (showTime.isNullOrEmpty()) View.GONE else View.VISIBLE}

    //添加的覆盖物点
    var overlay: Overlay? = null

    //是否是选中状态
    var selected: Boolean? = false

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        // Only avatarUrl and location are compared; id, name, time, overlay and selected are
        // ignored.
        return if (other is BrokersPointBean) {
            (other.avatarUrl == this.avatarUrl) && other.location == this.location
        } else {
            super.equals(other)
        }
    }

    /**
     * Combines the same two fields that equals compares.
     */
    override fun hashCode(): Int {
        val h = (avatarUrl?.hashCode() ?: 0) * 31
        return h + (location?.hashCode() ?: 0)
    }
}
