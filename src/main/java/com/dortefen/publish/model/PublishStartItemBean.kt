package com.dortefen.publish.model

/**
 * One choice of the publish sheet, parsed by fastjson from the protocol's infoList or the dataUrl
 * reply. pageType "new_page" opens jumpAction; "cur_page" pushes jumpAction as the next page.
 */
class PublishStartItemBean {
    var title: String = ""
    var desc: String = ""
    var pageType: String? = null
    var jumpAction: String? = null
    var icon: String? = null
}
