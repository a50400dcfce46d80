/*
 * Exposes a fire-and-forget channel action that parses the "data" JSON into a TelInfoBean and
 * places a call via PhoneUtil.callSafePhone from the top stack activity.
 */
package com.dortefen.house.flutterlib.channelModule

import com.dortefen.house.commonlib.model.TelInfoBean
import com.dortefen.house.commonlib.util.ActivityStackHelper
import com.dortefen.house.commonlib.util.JsonUtils
import com.dortefen.house.commonlib.util.PhoneUtil
import com.dortefen.magpie.inter.ChannelClz as ChannelModule

@ChannelModule(module = "secretSafeCallModule")
class SecretSafeCallModule {

    fun callAction(paramMap: Map<String, Any?>?) {
        // Missing, empty or unparsable input just returns; no result goes back to the caller in
        // any case.
        if (paramMap == null || paramMap.isEmpty()) {
            return
        }
        val dataJsonString = paramMap["data"]
        val telInfoBean = JsonUtils.jsonToBean(dataJsonString as? String, TelInfoBean::class.java)
        if (telInfoBean == null) {
            return
        }
        PhoneUtil.callSafePhone(ActivityStackHelper.getInstance().topStackActivity, telInfoBean)
    }
}
