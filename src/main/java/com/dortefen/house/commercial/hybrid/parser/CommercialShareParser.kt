/*
 * Stores the whole action JSON, converted to a string and otherwise unparsed, as the bean's data,
 * which the share dialog later receives.
 */
package com.dortefen.house.commercial.hybrid.parser

import com.dortefen.android.web.parse.WebActionParser
import com.dortefen.house.commercial.hybrid.bean.CommercialShareBean
import org.json.JSONObject

class CommercialShareParser : WebActionParser<CommercialShareBean>() {

    override fun parseWebjson(jsonObject: JSONObject): CommercialShareBean {
        val bean = CommercialShareBean()
        val info = jsonObject.toString()
        bean.data = info
        return bean
    }


}
