/*
 * Response of the code request; responseId becomes the codeId sent later.
 */
package com.dortefen.commons.views.callPhoneDialog

import java.io.Serializable

data class VerCodeBean(
    val responseId: String?,
) : Serializable
