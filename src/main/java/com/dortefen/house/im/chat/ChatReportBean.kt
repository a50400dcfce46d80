/*
 * Data holder for the report page URL returned by the network request.
 */
package com.dortefen.house.im.chat

data class ChatReportBean(
    val report_url: String
)
