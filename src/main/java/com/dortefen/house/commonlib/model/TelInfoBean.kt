/*
 * Groups a nullable phone number, SecretTel and type string.
 */
package com.dortefen.house.commonlib.model

import java.io.Serializable

data class TelInfoBean(
    val phoneNum: String?,
    val secret_tel: SecretTel?,
    val type: String?
) : Serializable
