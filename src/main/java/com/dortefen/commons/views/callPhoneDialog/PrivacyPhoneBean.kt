/*
 * Response of the privacy number request; the dialog reads secphone and real.
 */
package com.dortefen.commons.views.callPhoneDialog

import java.io.Serializable

data class PrivacyPhoneBean(
    val isbind: Int?,
    val msg: String?,
    val result: Boolean?,
    val secphone: String?,
    val real: Boolean?,
) : Serializable
