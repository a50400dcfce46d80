package com.dortefen.house.flutterlib.beans

/**
 * @param subTitle 副标题
 */
data class ValidReasonBean(
    val action: String?,
    val actionType: String?,
    val buttonTitle: String?,
    val descContent: String?,
    val jumpAction: String?,
    val subTitle: String?,
    val title: String?
)
