/*
 * Serializable tag style: label text plus background, border and text colour strings.
 */
package com.dortefen.commercial.map.model

import java.io.Serializable

data class BrokerTagBean constructor(
    val bgColor: String?,
    val borderColor: String?,
    val text: String?,
    val textColor: String?): Serializable
