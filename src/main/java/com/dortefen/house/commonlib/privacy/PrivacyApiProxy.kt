/*
 * Caches the Android ID through SPUtils under a fixed key. The first call with nothing stored asks
 * the IPrivacyApi default implementation and saves its answer. Later calls return the stored copy.
 */
package com.dortefen.house.commonlib.privacy

import com.dortefen.house.commonlib.constant.GlobalConfig
import com.dortefen.house.commonlib.util.SPUtils

/**
 * 隐私API调用代理 加入缓存机制
 */

object PrivacyApiProxy : IPrivacyApi {

    private val TAG = "PrivacyAccessProxy"

    override fun getAndroidId(): String {

        val context = GlobalConfig.getInstance().context
        var id: String? = SPUtils.getString(
                context,
                "shangban_androidid",
                ""
        )
        if (id.isNullOrEmpty()) {
            id = super.getAndroidId()
            SPUtils.saveString(GlobalConfig.getInstance().context, "shangban_androidid", id)
        }
        // A null result from the fallback is returned as an empty string.
        return id ?: ""
    }
}
